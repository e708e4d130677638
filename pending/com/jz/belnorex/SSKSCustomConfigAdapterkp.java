/*
 * Adapts a splash ad from the KsAdSDK library to the mediation framework's custom splash loader.
 * load runs on a thread pool, turns the configured slot ID into a KsScene, and stores the loaded
 * KsSplashScreenAd in splashAd along with the load context. showAd later builds that ad's view on
 * the UI thread, puts it in the host container, and turns the ad's interaction events into the
 * framework's show, click, skip and dismiss callbacks. isReadyCondition reads the same splashAd
 * field, so a load must finish before the ad can be reported ready or shown.
 */
package com.jz.belnorex;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash.MediationCustomSplashLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.lormevio.accounting.ad.ThreadUtils;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 穿山甲接入快手sdk的adpter
 */
public class SSKSCustomConfigAdapterkp extends MediationCustomSplashLoader {
    private static final String logTag =
            "KSMediationSDK_" + SSWMCustomConfigAdapterkp.class.getSimpleName();
    /**
     * Context passed to the latest load call, kept so showAd can build the ad view; it is set on
     * the pool thread before the SDK checks run.
     */
    private Context context;
    /**
     * Ad delivered by the last successful load; null until then, and in this class it is only
     * replaced, never cleared.
     */
    private KsSplashScreenAd splashAd;

    @Override
    public void load(final Context context, AdSlot adSlot,
                     final MediationCustomServiceConfig config) {
        // All loading work runs off the caller's thread, so the load result reaches the framework
        // from the pool thread or from SDK callback threads.
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {

                SSKSCustomConfigAdapterkp.this.context = context;
                // With no load manager the task reports load failure code -1 and returns.
                if (null == KsAdSDK.getLoadManager()) {
                    callLoadFail(-1, "SDK未初始化");
                    return;
                }
                long id;
                // The slot ID arrives as a string; any parse failure, such as an empty or
                // non-numeric ID, is reported as load failure -1 instead of being thrown.
                try {
                    id = Long.parseLong(config.getADNNetworkSlotId());
                } catch (Exception e) {
                    callLoadFail(-1, "代码位ID不合法");
                    return;
                }

                KsScene kpScene = new KsScene.Builder(id).build();

                Log.e(logTag, "SSKSCustomConfigAdapterkp loadSplashScreenAd id:" + id);
                // The SDK answers asynchronously through this listener, and errors pass their code
                // and message straight to callLoadFail.
                KsAdSDK.getLoadManager().loadSplashScreenAd(kpScene, new KsLoadManager.SplashScreenAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        Log.e(logTag, "SSKSCustomConfigAdapterkp onError:" + i + "  s:" + s);
                        callLoadFail(i, s);
                    }

                    @Override
                    public void onRequestResult(int i) {

                    }

                    @Override
                    public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                        Log.e(logTag, "SSKSCustomConfigAdapterkp onSplashScreenAdLoad:" + ksSplashScreenAd);
                        // A null ad reaches neither callLoadSuccess nor callLoadFail, so the
                        // framework gets no result for that request.
                        if (null != ksSplashScreenAd) {
                            splashAd = ksSplashScreenAd;
                            // With bidding type 1 the ad's eCPM goes with the success call, and
                            // negative values are clamped, so an eCPM of -5 is reported as 0.
                            // Other types report success without a price.
                            if (isClientBidding()) {
                                double ecpm = ksSplashScreenAd.getECPM();
                                if (ecpm < 0) {
                                    ecpm = 0;
                                }

                                Log.e(logTag, "ecpm:" + ecpm);
                                callLoadSuccess(ecpm);
                            } else {
                                callLoadSuccess();
                            }
                        }

                    }
                });
            }
        });
    }

    @Override
    public void showAd(final ViewGroup container) {
        Log.e(logTag, "SSKSCustomConfigAdapterkp showAd");
        // View creation and container changes happen on the UI thread; if no ad has loaded or the
        // container is null, nothing is added and no callback fires.
        ThreadUtils.runOnUIThreadByThreadPool(new Runnable() {
            @Override
            public void run() {
                if (splashAd != null && container != null) {
                    Context tmpContext;
                    // Both branches read the stored load context; when it is set, its application
                    // context is handed to getView.
                    if (context == null) {
                        tmpContext = SSKSCustomConfigAdapterkp.this.context;
                    } else {
                        tmpContext = SSKSCustomConfigAdapterkp.this.context.getApplicationContext();
                    }

                    // Maps the SDK's interaction events onto framework callbacks: start to show,
                    // click to clicked, end to dismiss and skip to skip. Show errors are only
                    // logged, and the download-dialog events do nothing.
                    KsSplashScreenAd.SplashScreenAdInteractionListener ksAdInterListener = new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            //广告点击
                            Log.e(logTag, "SSKSCustomConfigAdapterkp ks_自定义adaper_onAdClicked");
                            callSplashAdClicked();
                        }

                        @Override
                        public void onAdShowError(int i, String s) {
                            //广告展示出错
                            Log.e(logTag, "SSKSCustomConfigAdapterkp ks_自定义adaper-onAdShowError");
                        }

                        @Override
                        public void onAdShowEnd() {
                            //广告展示结束
                            Log.e(logTag, "SSKSCustomConfigAdapterkp ks_自定义adaper-onAdShowEnd");
                            callSplashAdDismiss();
                        }

                        @Override
                        public void onAdShowStart() {
                            //开始展示广告
                            Log.e(logTag, "SSKSCustomConfigAdapterkp ks_自定义adaper-onAdShowStart");
                            callSplashAdShow();
                        }

                        @Override
                        public void onSkippedAd() {
                            //跳过广告
                            Log.e(logTag, "SSKSCustomConfigAdapterkp ks_自定义adaper-onSkippedAd");
                            callSplashAdSkip();
                        }

                        @Override
                        public void onDownloadTipsDialogShow() {

                        }

                        @Override
                        public void onDownloadTipsDialogDismiss() {

                        }

                        @Override
                        public void onDownloadTipsDialogCancel() {

                        }
                    };
                    // getView may return null, in which case the container is left untouched.
                    View view = splashAd.getView(tmpContext, ksAdInterListener);
                    if (null != view) {
                        // A view can have only one parent, so any earlier parent must release it
                        // first; otherwise addView throws IllegalStateException.
                        ViewParent viewParent = view.getParent();
                        if (viewParent instanceof ViewGroup) {
                            ((ViewGroup) viewParent).removeView(view);
                        }

                        view.setLayoutParams(
                                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT));
                        // Clearing the container first leaves the ad as its only child, and the
                        // MATCH_PARENT params make it fill the container.
                        container.removeAllViews();
                        container.addView(view);
                    }
                }
            }
        });
    }

    /**
     * Reports ready only when an ad is loaded and the SDK says it is still enabled. The check runs
     * on the thread pool and the caller blocks for at most 500 ms; a timeout, an exception or a
     * null result all give AD_IS_NOT_READY.
     */
    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        // Determine whether the ad is available
        Future<MediationConstant.AdIsReadyStatus> future =
                ThreadUtils.runOnThreadPool(
                        new Callable<MediationConstant.AdIsReadyStatus>() {
                            @Override
                            public MediationConstant.AdIsReadyStatus call() throws Exception {
                                if (null != splashAd && splashAd.isAdEnable()) {
                                    return MediationConstant.AdIsReadyStatus.AD_IS_READY;
                                }
                                return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
                            }
                        });

        MediationConstant.AdIsReadyStatus adIsReadyStatus;
        try {
            adIsReadyStatus =
                    future.get(500, TimeUnit.MILLISECONDS);
            if (adIsReadyStatus == null) {
                adIsReadyStatus =
                        MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
            }
        } catch (Exception e) {
            e.printStackTrace();

            adIsReadyStatus = MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
        }

        return adIsReadyStatus;
    }

    /**
     * Bidding type 1 makes load pass the ad's eCPM to callLoadSuccess.
     */
    public boolean isClientBidding() {
        return getBiddingType() == 1;
    }

    /**
     * True for bidding type 2; load does not consult it, so such loads report success without a
     * price.
     */
    public boolean isServerBidding() {
        return getBiddingType() == 2;
    }

    /**
     * Lets the base class record the bid outcome and only logs the win flag; no notice is sent to
     * the KsAdSDK ad.
     */
    @Override
    public void receiveBidResult(boolean b, double win_price, int loss_reason,
                                 Map<String, Object> map) {
        super.receiveBidResult(b, win_price, loss_reason, map);
        Log.e(logTag, "load wangmai-ks receiveBidResult b=" + b);
    }
}
