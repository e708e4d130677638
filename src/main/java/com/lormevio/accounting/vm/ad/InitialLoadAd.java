/*
 * Loads one full-screen opening ad from a chosen ad network into a container view supplied by the
 * caller. Each network's own callbacks are translated into the shared ADSplashAdListener calls:
 * onAdLoad, onAdShow, onAdClicked, onClose and onAdFailed. Most fetch methods follow the same
 * path: report a request to ADReporter and an analytics event, fail with code -1 when the activity
 * is null, look up the placement id with ExtensionMethodKt.getPositionId, then start the network
 * request whose callbacks forward the outcome. Across networks, request status "1" marks a load
 * and "2" a failure, while control "1" marks presentation, "2" a click and "4" an exposure. The
 * most recently created ad objects are kept in fields so that clearAd can release them.
 */
package com.lormevio.accounting.vm.ad;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bwt.top.BannerAdListener;
import com.bwt.top.ServiceAd;
import com.bwt.top.ad.bean.AdInfo;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationSplashRequestInfo;
import com.lormevio.accounting.ad.TTAdManagerHolder;
import com.lormevio.accounting.course.utils.ExtensionMethodKt;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.JZSS;
import com.lormevio.accounting.utils.LogUtil;
import com.lormevio.accounting.utils.Utility;
import com.lormevio.accounting.vm.report.ADReporter;
import com.lormevio.yycommon.AdAppPosId;
import com.cat.sdk.ad.ADSplashAd;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.syvaren.sdk.OnEventListener;
import com.syvaren.sdk.SplashAd;
import com.syvaren.sdk.Status;
import com.syvaren.sdk.client.PijAdLoader;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import mobi.oneway.export.Ad.OWSplashAd;
import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.enums.OnewaySdkError;

/**
 * One instance holds at most one live ad object per network. A second fetch through the same
 * network replaces the earlier object in its field.
 */
public class InitialLoadAd implements AdManagerInterface {

    /**
     * Shared by fetchAdCsj and fetchAdTouch. Whichever of the two ran last owns this reference,
     * and clearAd only drops it.
     */
    private TTAdNative adNative;
    /**
     * Set when the gdt request is built. It is kept so the request object stays reachable until
     * clearAd drops it.
     */
    private SplashAD gdtSplashAd;
    /**
     * Assigned only once the xinwu load succeeds. It stays null after a failed load, so clearAd
     * destroys only an ad that actually arrived.
     */
    private SplashAd xinwuSplashAd;
    /**
     * Read inside the oneway listener's onAdReady, so it must be assigned before loading starts.
     */
    private OWSplashAd onewaySplashAd;
    /**
     * Holds the hongjing ad built in fetchAdhongjing. clearAd does not touch it.
     */
    private ADSplashAd hongjingSplashAd;

    /**
     * Used only by the oneway callbacks, for their log lines.
     */
    private LogUtil logUtil = new LogUtil();


    /**
     * Requests a xinwu splash ad through PijAdLoader and shows it in viewGroup as soon as it
     * loads. Every later event arrives through onStatusChanged rather than through separate
     * callbacks.
     */
    @Override
    public void fetchAdXinwu(Activity activity, ViewGroup viewGroup, ADSplashAdListener listener) {
        try {
            Log.e("InitialLoadAd   ", "fetchAdXinwu: ");
            // The argument still holds a strong reference to the activity, so mContext is null
            // only when activity itself was passed as null.
            Activity mContext = new WeakReference<Activity>(activity).get();
            // The request is counted before the null check, so even a call that fails at once for
            // a null activity shows up as a request.
            ADReporter.getInstance().runOpenAdReportRequest("xinwu");

            JZSS.onEvent(JZApp.getAppContext(), "S2_load_xinwu", "开屏加载鑫物");

            if (mContext == null) {
                JZSS.onEvent(JZApp.getAppContext(), "S2_load_xinwu_error_context", "开屏加载鑫物异常上下文为空");
                listener.onAdFailed(-1, "activity is null");
                return;
            }


            // The placement id is resolved from the activity for the xinwu slot. A missing id
            // surfaces later through onLoadFailed or through the catch block, depending on how the
            // loader reacts.
            String posId = ExtensionMethodKt.getPositionId(mContext, SerialRuler.RULER_AAD_NAME_XINWU);
            Log.e("InitialLoadAd   ", "fetchAdXinwu: posId=" + posId);
            PijAdLoader.newBuilder(posId)
                    .attachContext(activity) // 设置Activity上下文
                    .loadSplashAd(new OnEventListener<SplashAd>() { // 设置广告事件监听器
                        // 广告加载成功
                        @Override
                        public void onLoaded(SplashAd ad) {

                            // Kept so that clearAd can call destroy on it.
                            xinwuSplashAd = ad;

                            // Load is signalled before show is called, so the listener learns of
                            // the load even if showing fails. Presentation is signalled
                            // separately, through the PRESENTED status.
                            listener.onAdLoad();
                            Log.e("InitialLoadAd   ", "fetchAdXinwu: success");
                            JZSS.onEvent(JZApp.getAppContext(), "splashAdDidLoad", "xinwu");
                            ADReporter.getInstance().runOpenAdReportRequestStatus("xinwu", "1");

                            // 在指定容器内展示开屏广告
                            ad.show(viewGroup);


                        }

                        // 广告加载失败或者无广告返回时触发
                        @Override
                        public void onLoadFailed(int code, String message) {

                            // The loader's code and message are passed through unchanged, so
                            // failure codes here are whatever the xinwu loader reports.
                            Log.e("InitialLoadAd   ", "fetchAdXinwu: fail " + message + "  " + code);
                            listener.onAdFailed(code, message);
                            JZSS.onEvent(JZApp.getAppContext(), "splashAdFailToPresent", "xinwu");
                            ADReporter.getInstance().runOpenAdReportRequestStatus("xinwu", "2");

                        }


                        // Maps each status to the listener and the reporters. EXPOSED reports
                        // exposure only, PRESENTED calls onAdShow, CLICKED calls onAdClicked and
                        // CLOSED calls onClose. ERROR does nothing.
                        @Override
                        public void onStatusChanged(Status s) {
                            //广告状态变化监听
                            Log.e("InitialLoadAd   ", "onStatusChanged: " + s);

                            // Exposure is reported to ADReporter and analytics but not forwarded
                            // to the listener. Only PRESENTED triggers onAdShow.
                            if (s == Status.EXPOSED) {
                                Log.e("InitialLoadAd   ", "fetchAdXinwu: onExposed");
                                JZSS.onEvent(JZApp.getAppContext(), "splashAdExposured", "xinwu");

                                ADReporter.getInstance().runOpenAdReportControl("xinwu", "4");

                            } else if (s == Status.PRESENTED) {
                                Log.e("InitialLoadAd   ", "fetchAdXinwu: onPresented");
                                listener.onAdShow();
                                JZSS.onEvent(JZApp.getAppContext(), "splashAdSuccessPresentScreen", "xinwu");
                                ADReporter.getInstance().runOpenAdReportControl("xinwu", "1");

                            } else if (s == Status.CLICKED) {
                                listener.onAdClicked();
                                JZSS.onEvent(JZApp.getAppContext(), "splashAdDidClick", "xinwu");
                                ADReporter.getInstance().runOpenAdReportControl("xinwu", "2");

                            } else if (s == Status.CLOSED) {
                                // A close is recorded only as an analytics event. No ADReporter
                                // control code is sent for it.
                                listener.onClose();
                                JZSS.onEvent(JZApp.getAppContext(), "splashAdClosed", "xinwu");

                            } else if (s == Status.ERROR) {
                                //广告展示错误

                            }
                        }
                    });

        } catch (Exception e) {
            // Covers only exceptions thrown while the request is being set up. Callbacks that run
            // after this method returns are outside this try block.
            JZSS.onEvent(JZApp.getAppContext(), "S2_load_xinwu_error", "开屏加载鑫物异常" + e.getMessage());

            // Code -2 is the code used for set-up exceptions in every fetch method.
            listener.onAdFailed(-2, "load ad occur exception");
        }
    }


    //倒计时时间到，timer没取消，通知回掉onAdFailed
    private class AdTimerTask extends TimerTask {
        /**
         * Listener that receives the timeout failure. The task is scheduled only by fetchAdTouch,
         * as a watchdog that fires when no show, click or close event cancels its Timer in time.
         */
        ADSplashAdListener listener;

        /**
         * Keeps the listener for the whole life of the task. The listener is called at most once,
         * when run fires.
         */
        public AdTimerTask(ADSplashAdListener listener) {
            this.listener = listener;
        }

        /**
         * Runs on java.util.Timer's background thread, not the main thread, so onAdFailed arrives
         * off the UI thread here.
         */
        @Override
        public void run() {
            listener.onAdFailed(-2, "adloadsucess and listener timeout");
            Log.e("TAGG|**", "AdTimerTask cancle");

        }
    }

    //穿山甲
    @Override
    public void fetchAdCsj(Activity activity, ViewGroup containerView, ADSplashAdListener listener) {
        // Loads a csj splash ad with the legacy TTSplashAd callbacks. It then places the ad's view
        // into containerView itself, instead of handing the container to the SDK.
        try {
            Activity mContext = new WeakReference<Activity>(activity).get();

            ADReporter.getInstance().runOpenAdReportRequest("csj");
            JZSS.onEvent(JZApp.getAppContext(), "S2_load_csj", "开屏加载穿山甲");

            if (mContext == null) {
                JZSS.onEvent(JZApp.getAppContext(), "S2_load_csj_error_context", "开屏加载穿山甲异常上下文为空");

                listener.onAdFailed(-1, "activity is null");
                return;
            }

            // Creates a fresh TTAdNative on each call and overwrites the shared field, even if
            // fetchAdTouch set it before.
            adNative = TTAdManagerHolder.get().createAdNative(mContext);
            String posId = ExtensionMethodKt.getPositionId(mContext, SerialRuler.RULER_AAD_NAME_CSJ);
            // Requests images sized 1080 by 1920 and allows deep links. No express size is set,
            // unlike fetchAdTouch.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(posId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build();


            // The 5000 after the listener is passed to the SDK together with the request.
            adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
                @Override
                public void onError(int errorCode, String errorMsg) {

                    // Error code and message are forwarded unchanged from the SDK.
                    listener.onAdFailed(errorCode, errorMsg);
                    JZSS.onEvent(JZApp.getAppContext(), "splashAdFailToPresent", "csj");

                    ADReporter.getInstance().runOpenAdReportRequestStatus("csj", "2");

                }

                @Override
                public void onTimeout() {
                    // A timeout is reported as code -1, the same code used for a null activity, so
                    // the message is what tells the two apart.
                    listener.onAdFailed(-1, "onTimeout");
                    ADReporter.getInstance().runOpenAdReportRequestStatus("csj", "2");

                }

                @Override
                public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                    // A null ad is treated as a failure with code -2 rather than as a load.
                    if (ttSplashAd != null) {
                        //获取SplashView
                        View mSplashView = ttSplashAd.getSplashView();
                        // Without a view there is nothing to attach. The method fails here before
                        // onAdLoad or the load status is reported.
                        if (mSplashView == null) {
                            listener.onAdFailed(-2, "getSplashView is null");
                            return;
                        }
                        // Load is reported only once a usable view exists.
                        listener.onAdLoad();
                        ADReporter.getInstance().runOpenAdReportRequestStatus("csj", "1");

                        // Clears the container first, so it ends up holding just the splash view,
                        // even if an earlier ad or placeholder was left in it.
                        containerView.removeAllViews();
                        // 把闪屏 View 添加到ViewGroup中
                        containerView.addView(mSplashView);
                        JZSS.onEvent(JZApp.getAppContext(), "splashAdDidLoad", "csj");
                        // The interaction listener is attached after the view is already in the
                        // container. Events raised before this point would have no listener.
                        ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {
                                listener.onAdClicked();

                                JZSS.onEvent(JZApp.getAppContext(), "splashAdDidClick", "csj");
                                ADReporter.getInstance().runOpenAdReportControl("csj", "2");

                            }

                            // One SDK callback stands for both presentation and exposure. It sends
                            // control "1" and control "4" together, along with both analytics
                            // events.
                            @Override
                            public void onAdShow(View view, int type) {

                                listener.onAdShow();
                                JZSS.onEvent(JZApp.getAppContext(), "splashAdSuccessPresentScreen", "csj");
                                JZSS.onEvent(JZApp.getAppContext(), "splashAdExposured", "csj");

                                ADReporter.getInstance().runOpenAdReportControl("csj", "1");
                                ADReporter.getInstance().runOpenAdReportControl("csj", "4");
                            }

                            // A skip and the natural end of the countdown both end in onClose. The
                            // listener cannot tell them apart.
                            @Override
                            public void onAdSkip() {
                                listener.onClose();
                                JZSS.onEvent(JZApp.getAppContext(), "splashAdClosed", "csj");

                            }

                            @Override
                            public void onAdTimeOver() {
                                listener.onClose();
                                JZSS.onEvent(JZApp.getAppContext(), "splashAdClosed", "csj");

                            }
                        });

                    } else {
                        // Code -2 again signals that the SDK returned nothing usable.
                        listener.onAdFailed(-2, "ttSplashAd is null");
                    }
                }
            }, 5000);
        } catch (Exception e) {
            // Set-up exceptions are recorded in analytics with the exception message, then
            // reported as -2.
            JZSS.onEvent(JZApp.getAppContext(), "S2_load_csj_error", "开屏加载穿山甲异常" + e.getMessage());

            listener.onAdFailed(-2, "load ad occur exception");
        }

    }

    /**
     * Builds a gdt SplashAD that fetches and shows itself in containerView. Its callbacks are
     * mapped onto the listener.
     */
    @Override
    public void fetchAdGdt(Activity activity, ViewGroup containerView, ADSplashAdListener listener) {
        //广点通
        try {
            Activity mContext = new WeakReference<Activity>(activity).get();
            ADReporter.getInstance().runOpenAdReportRequest("gdt");
            JZSS.onEvent(JZApp.getAppContext(), "S2_load_gdt", "开屏加载广点通");

            if (mContext == null) {
                JZSS.onEvent(JZApp.getAppContext(), "S2_load_gdt_error_context", "开屏加载gdt异常上下文为空");
                listener.onAdFailed(-1, "activity is null");
                return;
            }

            String posId = ExtensionMethodKt.getPositionId(mContext, SerialRuler.RULER_AAD_NAME_GDT);
            // The activity, the placement id and the listener are fixed here at construction.
            // Nothing is fetched until fetchAndShowIn is called below.
            gdtSplashAd = new SplashAD(mContext, posId, new SplashADListener() {
                @Override
                public void onADDismissed() {
                    listener.onClose();
                    JZSS.onEvent(JZApp.getAppContext(), "splashAdClosed", "gdt");
                }

                // The error code and message come straight from the SDK's AdError.
                @Override
                public void onNoAD(AdError adError) {

                    listener.onAdFailed(adError.getErrorCode(), adError.getErrorMsg());
                    ADReporter.getInstance().runOpenAdReportRequestStatus("gdt", "2");
                    JZSS.onEvent(JZApp.getAppContext(), "splashAdFailToPresent", "gdt");

                }

                // In this method, onADPresent is what triggers onAdLoad and request status "1".
                // The load-success report therefore waits until the ad is presented.
                @Override
                public void onADPresent() {

                    listener.onAdLoad();
                    ADReporter.getInstance().runOpenAdReportRequestStatus("gdt", "1");
                    JZSS.onEvent(JZApp.getAppContext(), "splashAdSuccessPresentScreen", "gdt");
                }

                @Override
                public void onADClicked() {
                    listener.onAdClicked();

                    ADReporter.getInstance().runOpenAdReportControl("gdt", "2");

                    JZSS.onEvent(JZApp.getAppContext(), "splashAdDidClick", "gdt");

                }

                // Countdown ticks are ignored, and the value passed in is not used.
                @Override
                public void onADTick(long l) {

                }

                // Exposure is reported to ADReporter and analytics only. The listener is not
                // called here.
                @Override
                public void onADExposure() {
                    ADReporter.getInstance().runOpenAdReportControl("gdt", "4");

                    JZSS.onEvent(JZApp.getAppContext(), "splashAdExposured", "gdt");

                }

                // Here onADLoaded triggers onAdShow and control "1". The show signal therefore
                // comes from the SDK's load callback.
                @Override
                public void onADLoaded(long l) {
                    listener.onAdShow();
                    ADReporter.getInstance().runOpenAdReportControl("gdt", "1");

                    JZSS.onEvent(JZApp.getAppContext(), "splashAdDidLoad", "gdt");
                }


            });
            // Starts the request and lets the SDK place the ad into containerView.
            gdtSplashAd.fetchAndShowIn(containerView);
        } catch (Exception e) {
            JZSS.onEvent(JZApp.getAppContext(), "S2_load_gdt_error", "开屏广点通加载异常" + e.getMessage());
            listener.onAdFailed(-2, "load ad occur exception");
        }
    }

    /**
     * Loads a oneway splash ad and shows it in mSplashLayout as soon as it is ready.
     */
    @Override
    public void fetchAdOneway(Activity activity, ViewGroup mSplashLayout, ADSplashAdListener listener) {
        //oneway
        try {
            Activity mContext = new WeakReference<Activity>(activity).get();

            ADReporter.getInstance().runOpenAdReportRequest("oneway");
            JZSS.onEvent(JZApp.getAppContext(), "S2_load_oneway", "开屏加载oneway");
            if (mContext == null) {
                JZSS.onEvent(JZApp.getAppContext(), "S2_load_oneway_error_context", "开屏加载oneway异常上下文为空");
                listener.onAdFailed(-1, "activity is null");
                return;
            }
            String posId = ExtensionMethodKt.getPositionId(mContext, SerialRuler.RULER_AAD_NAME_ONEWAY);
            // This listener reads the onewaySplashAd field inside onAdReady. It works only because
            // the field is assigned right after this block, before loading starts.
            OWSplashAdListener owSplashAdListener = new OWSplashAdListener() {

                // Showing happens inside the ready callback, and onAdShow with control "1" is
                // reported here, before the SDK confirms any display.
                @Override
                public void onAdReady() {
                    logUtil.e("|**" + " fetchAdOneway " + " onAdReady");

                    // Shows into mSplashLayout, the container passed to this method.
                    onewaySplashAd.showSplashAd(mSplashLayout);
                    listener.onAdShow();
                    ADReporter.getInstance().runOpenAdReportControl("oneway", "1");
                    JZSS.onEvent(JZApp.getAppContext(), "splashAdDidLoad", "oneway");

                }

                // The SDK's display callback is what sends onAdLoad, request status "1" and
                // exposure control "4" for this network.
                @Override
                public void onAdShow() {
                    logUtil.e("|**" + " fetchAdOneway " + " onAdShow");

                    listener.onAdLoad();
                    //广告展示
                    ADReporter.getInstance().runOpenAdReportRequestStatus("oneway", "1");
                    JZSS.onEvent(JZApp.getAppContext(), "splashAdSuccessPresentScreen", "oneway");
                    ADReporter.getInstance().runOpenAdReportControl("oneway", "4");
                    JZSS.onEvent(JZApp.getAppContext(), "splashAdExposured", "oneway");

                }

                // Every oneway error is reported with code -1. The SDK's error value is folded
                // into the message, for example "no fill  SOME_ERROR".
                @Override
                public void onAdError(OnewaySdkError error, String msg) {
                    logUtil.e("|**" + " fetchAdOneway " + " onAdError"
                            + " 展示开屏广告失败, " + error + ": " + msg);
                    // The listener gets the message first and the error value second, separated by
                    // two spaces.
                    listener.onAdFailed(-1, msg + "  " + error);
                    ADReporter.getInstance().runOpenAdReportRequestStatus("oneway", "2");
                    JZSS.onEvent(JZApp.getAppContext(), "splashAdFailToPresent", "oneway");

                }

                // Finishing the ad maps to onClose. No ADReporter code is sent for it.
                @Override
                public void onAdFinish() {

                    logUtil.e("|**" + " fetchAdOneway " + " onAdFinish");

                    listener.onClose();
                    JZSS.onEvent(JZApp.getAppContext(), "splashAdClosed", "oneway");


                }


                // Clicks are forwarded to the listener and reported with control "2".
                @Override
                    public void onAdClick ( ) {
                        logUtil.e("|**" + " fetchAdOneway " + " onAdClick");

                        listener.onAdClicked();
                        ADReporter.getInstance().runOpenAdReportControl("oneway", "2");
                        JZSS.onEvent(JZApp.getAppContext(), "splashAdDidClick", "oneway");

                    }

                };
            // Must be assigned before loadSplashAd is called, because onAdReady reads this field
            // to show the ad.
            onewaySplashAd = new OWSplashAd(mContext, posId, owSplashAdListener);

                // 加载广告素材
                onewaySplashAd.loadSplashAd();

        } catch (Exception e) {
            JZSS.onEvent(JZApp.getAppContext(), "S2_load_oneway_error", "oneway加载异常" + e.getMessage());

            listener.onAdFailed(-2, "load ad occur exception");
        }


    }

    /**
     * Loads a hongjing splash ad that renders straight into the container. The listener is
     * informed through the ADSplashAd callbacks.
     */
    @Override
    public void fetchAdhongjing(Activity activity, ViewGroup containerView, ADSplashAdListener listener) {
        //闳璟
        try {

            // Logs that the hongjing fetch has started.
            Log.e("InitialLoadAd   ", "fetchAdhongjing: ");
            Activity mContext = new WeakReference<Activity>(activity).get();
            ADReporter.getInstance().runOpenAdReportRequest("hongjing");
            JZSS.onEvent(JZApp.getAppContext(), "S2_load_hongjing", "开屏加载闳璟");

            if (mContext == null) {
                JZSS.onEvent(JZApp.getAppContext(), "S2_load_hongjing_error_context", "开屏加载闳璟异常上下文为空");
                listener.onAdFailed(-1, "activity is null");
                return;
            }
            // Passes activity rather than mContext. After the null check above, both refer to the
            // same object.
            String posId = ExtensionMethodKt.getPositionId(activity, SerialRuler.RULER_AAD_NAME_HONGJING);

            // The container is cast to FrameLayout. Any other ViewGroup type throws
            // ClassCastException here, which the catch block reports as -2. The 4000L argument is
            // handed to the constructor with the listener.
            hongjingSplashAd = new ADSplashAd(activity,
                    posId, (FrameLayout) containerView, new ADSplashAd.ADSplashAdListener() {
                @Override
                public void onADLoadSuccess() {
                    // Logs the load success before it is forwarded.
                    Log.e("InitialLoadAd   ", "fetchAdhongjing: onAdSuccess");
                    listener.onAdLoad();

                    JZSS.onEvent(JZApp.getAppContext(), "splashAdDidLoad", "hongjing");
                    ADReporter.getInstance().runOpenAdReportRequestStatus("hongjing", "1");
                }

                @Override
                public void onADLoadedFail(int i, String msg) {
                    // The SDK's code and message are logged, then forwarded unchanged.
                    Log.e("InitialLoadAd   ", "fetchAdhongjing: onAdFailed " + i + "  msg= " + msg);
                    listener.onAdFailed(i, msg);
                    ADReporter.getInstance().runOpenAdReportRequestStatus("hongjing", "2");
                    JZSS.onEvent(JZApp.getAppContext(), "splashAdFailToPresent", "hongjing");

                }

                // Showing reports exposure "4" and presentation "1" together, both from this one
                // callback.
                @Override
                public void onADShow() {
                    Log.e("InitialLoadAd   ", "fetchAdhongjing: onAdShow");
                    listener.onAdShow();
                    JZSS.onEvent(JZApp.getAppContext(), "splashAdExposured", "hongjing");

                    ADReporter.getInstance().runOpenAdReportControl("hongjing", "4");
                    ADReporter.getInstance().runOpenAdReportControl("hongjing", "1");
                    JZSS.onEvent(JZApp.getAppContext(), "splashAdSuccessPresentScreen", "hongjing");
                }

                // Closing calls onClose and sends an analytics event, with no ADReporter code.
                @Override
                public void onADClose() {
                    Log.e("InitialLoadAd   ", "fetchAdhongjing: onClose");
                    listener.onClose();
                    JZSS.onEvent(JZApp.getAppContext(), "splashAdClosed", "hongjing");

                }

                // Clicks are forwarded and reported with control "2".
                @Override
                public void onADClick() {
                    Log.e("InitialLoadAd   ", "fetchAdhongjing: onAdClicked ");
                    listener.onAdClicked();
                    ADReporter.getInstance().runOpenAdReportControl("hongjing", "2");
                    JZSS.onEvent(JZApp.getAppContext(), "splashAdDidClick", "hongjing");
                }
            }, 4000L);
            // Loading starts only here. Building the ADSplashAd above does not request anything.
            hongjingSplashAd.loadAD();

        } catch (Exception e) {
            // Set-up exceptions, including a failed FrameLayout cast, end up here.
            JZSS.onEvent(JZApp.getAppContext(), "S2_load_hongjing_error", "开屏加载闳璟异常" + e.getMessage());

            listener.onAdFailed(-2, "load ad occur exception");
        }
    }

    /**
     * Loads an ad through ServiceAd into containerView. Unlike the other fetch methods, it only
     * logs and forwards to showAdCallBack, with no ADReporter or analytics calls.
     */
    @Override
    public void fetchAdMihuatang(Activity activity, ViewGroup containerView, ADSplashAdListener showAdCallBack) {
        // A null activity fails with -1, the same as in the other methods.
        try {
            Activity mContext = new WeakReference<Activity>(activity).get();

            if (mContext == null) {
                showAdCallBack.onAdFailed(-1, "activity is null");
                return;
            }
            AdAppPosId.gethongjingSplashPosId(activity);
            //第一步：创建对象
            ServiceAd ad = new ServiceAd(activity, containerView);
//第二步：设置banner广告位id
            ad.setAdId("YOUR_AD_ID");
//第三步：设置广告监听
            ad.setAdListener(new BannerAdListener() {
                // Receiving the ad counts as the load.
                @Override
                public void onAdReceive(AdInfo adInfo) {
                    Log.d("InitialLoadAd", "\u2f34告获取成功");
                    showAdCallBack.onAdLoad();
                }

                // Exposure is what triggers onAdShow for this network.
                @Override
                public void onAdExpose(AdInfo adInfo) {
                    Log.d("InitialLoadAd", "\u2f34告曝光");
                    showAdCallBack.onAdShow();

                }

                // This overload only logs. Only the overload that carries a skip URL forwards the
                // click.
                @Override
                public void onAdClick(AdInfo adInfo) {
                    Log.d("InitialLoadAd", "\u2f34告点击");
                }

                // Forwards the click and logs the skip URL it receives.
                @Override
                public void onAdClick(AdInfo adInfo, String s) {
                    Log.d("InitialLoadAd", "\u2f34告点击skipUrl:" + s);
                    showAdCallBack.onAdClicked();
                }

                // Closing calls onClose.
                @Override
                public void onAdClose(AdInfo adInfo) {
                    Log.d("InitialLoadAd", "\u2f34告关闭");
                    showAdCallBack.onClose();
                }

                // The SDK error is logged by its message and forwarded with its own code and
                // message.
                @Override
                public void onAdFailed(com.bwt.top.exception.AdError error) {
                    Log.d("InitialLoadAd", error.errorMsg());
                    showAdCallBack.onAdFailed(error.errorCode(), error.errorMsg());
                }
            });
            ad.loadAd();

        } catch (Exception e) {
            // Any set-up exception is reported as -2, without an analytics event.
            showAdCallBack.onAdFailed(-2, "load ad occur exception");
        }
    }

    /**
     * Starts TTAdSdk, then loads a mediated splash ad sized to the screen minus a bottom strip. A
     * 3-second Timer watchdog fails the request if the rendered ad is never shown, clicked or
     * closed.
     */
    @Override
    public void fetchAdTouch(Activity activity, ViewGroup containerView, ADSplashAdListener listener) {
        //adtouch
        try {
            // Logs that the adtouch fetch has started.
            Log.e("InitialLoadAd|**", "fetchAdtouch: ");
            Activity mContext = new WeakReference<Activity>(activity).get();
            // The request is reported before the null check, as in the other methods.
            ADReporter.getInstance().runOpenAdReportRequest("adtouch");
            JZSS.onEvent(JZApp.getAppContext(), "S2_load_adtouch", "开屏加载adTouch");

            if (mContext == null) {
                JZSS.onEvent(JZApp.getAppContext(), "S2_load_adtouch_error_context", "开屏加载adtouch异常上下文为空");
                listener.onAdFailed(-1, "activity is null");
                return;
            }

            // The ad request is built only inside success, so nothing loads until SDK start
            // completes. A start failure forwards its code and message unchanged through fail.
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    // Looks up the adtouch placement id from the activity, once the SDK has
                    // started.
                    String posId = ExtensionMethodKt.getPositionId(activity, SerialRuler.RULER_AAD_NAME_ADTOUCH);
                    // Describes the mediation fallback slot attached to the AdSlot below.
                    MediationSplashRequestInfo adapterSlotID = new MediationSplashRequestInfo("pangle", "YOUR_SLOT_ID", "YOUR_APP_ID", "") {};
                    DisplayMetrics mDisplayMetrics = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getRealMetrics(mDisplayMetrics);

                    float viewWidth = Utility.getScreenWidth();
                    // The height leaves room for an 80-unit strip converted by dip2px. For
                    // example, a screen 1920 pixels tall with 80 converted to 240 gives 1680.
                    int viewHeight = Utility.getScreenHeight() - Utility.dip2px(activity, 80);

                    // The express size is given back in the units px2dip returns, while the image
                    // size stays in pixels, with the width truncated to int.
                    AdSlot adSlot = new AdSlot.Builder()
                            .setCodeId(posId)
                            .setExpressViewAcceptedSize(Utility.px2dip(activity, viewWidth), Utility.px2dip(activity, viewHeight))
                            .setImageAcceptedSize((int) viewWidth, viewHeight)
                            .setMediationAdSlot(new MediationAdSlot.Builder()
                                    .setMediationSplashRequestInfo(adapterSlotID)
                                    .build())
                            .build();

                    // A new Timer and task are created for each request. They are scheduled only
                    // after a successful render.
                    final Timer time = new Timer();
                    final AdTimerTask adTimerTask = new AdTimerTask(listener);
                    // Takes TTAdNative from TTAdSdk's manager rather than from TTAdManagerHolder,
                    // and overwrites the field shared with fetchAdCsj.
                    adNative = TTAdSdk.getAdManager().createAdNative(activity);
                    // The 5000 after the listener is passed to the SDK together with the request.
                    adNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
                        @Override
                        public void onSplashRenderSuccess(CSJSplashAd ad) {
                            // Logs whether the rendered ad is present.
                            Log.e("InitialLoadAd|**", "onSplashRenderSuccess " + (ad != null));
                            //这里启动一次计时
                            if (ad != null) {
                                // Starts the 3000 ms watchdog before the listener and view are
                                // attached. If no show, click or close cancels the Timer first,
                                // AdTimerTask reports -2.
                                time.schedule(adTimerTask, 3000);
                                ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                                    // Cancelling the Timer drops the pending watchdog, so the
                                    // timeout failure cannot follow a shown ad.
                                    @Override
                                    public void onSplashAdShow(CSJSplashAd ad) {

                                        Log.e("InitialLoadAd|**", "onSplashAdShow ");
                                        if (time != null) {
                                            time.cancel();
                                        }
                                        listener.onAdShow();
                                        JZSS.onEvent(JZApp.getAppContext(), "splashAdSuccessPresentScreen", "adtouch");

                                        JZSS.onEvent(JZApp.getAppContext(), "splashAdExposured", "adtouch");

                                        ADReporter.getInstance().runOpenAdReportControl("adtouch", "1");

                                        ADReporter.getInstance().runOpenAdReportControl("adtouch", "4");
                                    }

                                    // A click also cancels the watchdog, in case it arrives before
                                    // the show callback.
                                    @Override
                                    public void onSplashAdClick(CSJSplashAd ad) {
                                        if (time != null) {
                                            time.cancel();
                                        }
                                        Log.e("InitialLoadAd|**", "onSplashAdClick ");
                                        listener.onAdClicked();
                                        JZSS.onEvent(JZApp.getAppContext(), "splashAdDidClick", "adtouch");
                                        ADReporter.getInstance().runOpenAdReportControl("adtouch", "2");
                                    }

                                    // Every close cancels the watchdog and calls onClose, whatever
                                    // closeType is. Only close types 1 and 2 also send the
                                    // analytics event.
                                    @Override
                                    public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                                        Log.e("InitialLoadAd|**", "onSplashAdClose ");
                                        if (time != null) {
                                            time.cancel();
                                        }

                                        if (closeType == 1) {
                                            listener.onClose();
                                            JZSS.onEvent(JZApp.getAppContext(), "splashAdClosed", "adtouch");

                                        } else if (closeType == 2) {
                                            listener.onClose();
                                            JZSS.onEvent(JZApp.getAppContext(), "splashAdClosed", "adtouch");

                                        } else if (closeType == 3) {
                                            listener.onClose();
                                        } else {
                                            listener.onClose();
                                        }
                                    }
                                });

                                //获取SplashView
                                View mSplashView = ad.getSplashView();
                                // With no view, the request fails with -2, even though the
                                // watchdog has already been scheduled above.
                                if (mSplashView == null) {
                                    listener.onAdFailed(-2, "getSplashView is null");
                                    return;
                                }
                                // Load is reported only after a view is confirmed. The container
                                // is then cleared, so it holds just the splash view.
                                listener.onAdLoad();

                                ADReporter.getInstance().runOpenAdReportRequestStatus("adtouch", "1");
                                containerView.removeAllViews();
                                // 把闪屏 View 添加到ViewGroup中
                                containerView.addView(mSplashView);
                                JZSS.onEvent(JZApp.getAppContext(), "splashAdDidLoad", "adtouch");


                            } else {
                                listener.onAdFailed(-2, "ADTouchSplashAd is null");
                            }
                        }

                        // A load without a render only logs. Everything else waits for
                        // onSplashRenderSuccess.
                        @Override
                        public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                            Log.e("InitialLoadAd|**", "onSplashLoadSuccess");
                        }

                        // A load failure is forwarded unchanged and recorded twice in analytics.
                        // The second event carries a map whose message and code are joined by two
                        // spaces.
                        @Override
                        public void onSplashLoadFail(CSJAdError error) {
                            Log.e("InitialLoadAd|**", error.getCode() + "--" + error.getMsg());

                            listener.onAdFailed(error.getCode(), error.getMsg());
                            JZSS.onEvent(JZApp.getAppContext(), "onSplashLoadFail", "adtouch");

                            // The map holds a single key, error, for the second analytics event.
                            Map<String, String> map = new HashMap<>();
                            map.put("error", error.getMsg() + "  " + error.getCode());
                            JZSS.onEvent(JZApp.getAppContext(), "onSplashLoadFail_adtouch", map, "adtouch加载失败");

                            ADReporter.getInstance().runOpenAdReportRequestStatus("adtouch", "2");
                        }

                        // A render failure is forwarded unchanged and sent to analytics, but no
                        // ADReporter status is sent for it.
                        @Override
                        public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError error) {
                            Log.e("InitialLoadAd|**", "onSplashRenderFail " + error.getCode() + "  " + error.getMsg());
                            listener.onAdFailed(error.getCode(), error.getMsg());
                            JZSS.onEvent(JZApp.getAppContext(), "splashAdFailToPresent", "adtouch");
                            Map<String, String> map = new HashMap<>();
                            map.put("error", error.getMsg() + "  " + error.getCode());
                            JZSS.onEvent(JZApp.getAppContext(), "onSplashrenderFail_adtouch", map, "adtouch展示失败");
                        }
                    }, 5000);
                }

                // An SDK start failure passes its code and message straight to the listener.
                @Override
                public void fail(int i, String s) {
                    listener.onAdFailed(i, s);
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown before TTAdSdk.start returns. Callbacks that run later are
            // outside this try block.
            JZSS.onEvent(JZApp.getAppContext(), "S2_load_adtouch_error", "开屏加载adtouch异常" + e.getMessage());

            listener.onAdFailed(-2, "load ad occur exception");
        }
    }

    /**
     * Drops the references this instance holds, and destroys the xinwu and oneway ads through
     * their own methods. Call it after the splash flow ends.
     */
    @Override
    public void clearAd() {
        // Only the reference is cleared. No release call is made on TTAdNative.
        if (adNative != null) {
            adNative = null;
        }

        if (gdtSplashAd != null) {
            gdtSplashAd = null;
        }

        // The xinwu ad is destroyed before its reference is cleared, so the SDK object is released
        // rather than simply left unreferenced.
        if (xinwuSplashAd != null) {
            xinwuSplashAd.destroy();
            xinwuSplashAd = null;
        }

        // The oneway ad is released through its SDK method, destory.
        if (onewaySplashAd != null) {
            onewaySplashAd.destory();
        }
    }

}
