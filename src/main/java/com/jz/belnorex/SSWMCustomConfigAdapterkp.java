/*
 * Adapts a WMAdSdk splash ad to the mediation framework's custom splash loader. load constructs a
 * WMAdSplashad on the thread pool and keeps it in splashAd, and its listener turns the SDK's
 * request, no-ad, exposure, click and dismiss events into the framework's load and splash
 * callbacks. showAd hands the container to that ad on the UI thread, receiveBidResult sends a win
 * notice through it, and onDestroy destroys and clears it. So showAd, isReadyCondition and the win
 * notice act only after load has created the ad.
 */
package com.jz.belnorex;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash.MediationCustomSplashLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.lormevio.accounting.ad.ThreadUtils;
import com.wangmai.appsdkdex.ads.WMAdSplashad;
import com.wangmai.common.Ilistener.XAdSplashListener;
import com.wangmai.common.bean.SplashBean;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Load the Wangmai SDK splash ad.
 */
public class SSWMCustomConfigAdapterkp extends MediationCustomSplashLoader {

    private static final String logTag =
            "WMMediationSDK_" + SSWMCustomConfigAdapterkp.class.getSimpleName();
    /**
     * Ad created by load; it is null before load and after a successful onDestroy, and
     * isReadyCondition checks exactly this.
     */
    private WMAdSplashad splashAd;

    @Override
    public void load(final Context context, AdSlot adSlot,
                     final MediationCustomServiceConfig config) {
        Log.e(logTag, "load wangmai custom splash ad-----");
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                // Two fixed strings are packed into the SplashBean that the SDK receives.
                SplashBean splashBean = new SplashBean("旺脉", "有鱼记账");
                Log.e(logTag, "isServerBidding false " + config.getADNNetworkSlotId());
                // Precondition: the load context must be an Activity, or the cast throws on the
                // pool thread and no load callback is made. The field is assigned once the
                // constructor returns, and the listener callbacks below read it.
                splashAd = new WMAdSplashad((Activity) context, config.getADNNetworkSlotId(),
                        splashBean, new XAdSplashListener() {

                    @Override
                    public void onExposure() {
                        Log.e(logTag, "onADExposure");
                        callSplashAdShow();
                    }

                    @Override
                    public void onAdDismissed() {
                        Log.e(logTag, "onADDismissed");
                        callSplashAdDismiss();
                    }

                    // The small-window events are only logged and reach no framework callback.
                    @Override
                    public void onAdZoomOut() {
                        Log.e("InitialLoadAd   ", "onAdZoomOut  广告进入小窗回调（部分需求方平台支持）");
                    }

                    @Override
                    public void onAdZoomOutClick() {
                        Log.e("InitialLoadAd   ",
                                "onAdZoomOutClick  广告进入小窗点击回调（部分需求方平台支持）");
                    }

                    @Override
                    public void onAdZoomOutDismissed() {
                        Log.e("InitialLoadAd   ",
                                "onAdZoomOutClick  广告小窗关闭回调（部分需求方平台支持）");
                    }

                    @Override
                    public void onClick() {
                        Log.e(logTag, "onADClicked");
                        callSplashAdClicked();
                    }

                    // onAdRequest is treated as the point of load success; with bidding type 1 the
                    // eCPM from splashAd is reported, clamped so that -3 becomes 0.
                    @Override
                    public void onAdRequest() {
                        Log.e(logTag, "onADLoaded");
                        if (isBidding()) {
                            double ecpm = splashAd.getECPM();
                            if (ecpm < 0) {
                                ecpm = 0;
                            }
                            Log.e(logTag, "ecpm:" + ecpm);
                            callLoadSuccess(ecpm);
                        } else {
                            callLoadSuccess();
                        }
                    }

                    // Any no-ad result maps to load failure code 40000, and a null message is
                    // replaced by "no ad".
                    @Override
                    public void onNoAd(String errorMessage) {
                        if (errorMessage != null) {
                            Log.e(logTag, "onNoAD" + " errorCode = " + -1 + " errorMessage = " + errorMessage);
                            callLoadFail(40000, errorMessage);
                        } else {
                            callLoadFail(40000, "no ad");
                        }
                    }
                });

            }

        });

    }

    @Override
    public void showAd(final ViewGroup container) {
        // Runs on the UI thread; the container is emptied before the SDK draws into it, and
        // nothing happens if no ad exists or the container is null.
        ThreadUtils.runOnUIThreadByThreadPool(new Runnable() {
            @Override
            public void run() {
                if (splashAd != null && container != null) {

                    container.removeAllViews();
                    splashAd.show(container);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(logTag, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(logTag, "onResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destruction happens on the pool thread, and exceptions from destroy are printed and
        // swallowed. After a successful destroy the field is cleared, so later showAd calls do
        // nothing and isReadyCondition reports not ready.
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    if (splashAd != null) {
                        Log.e(logTag, "onDestroy");
                        splashAd.destroy();
                        splashAd = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Reports ready as soon as an ad object exists, without asking the SDK whether its load has
     * finished. The check runs on the pool and waits at most 500 ms; a timeout, an exception or a
     * null result gives AD_IS_NOT_READY.
     */
    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        // Determine whether the ad is available
        Future<MediationConstant.AdIsReadyStatus> future =
                ThreadUtils.runOnThreadPool(
                        new Callable<MediationConstant.AdIsReadyStatus>() {
                            @Override
                            public MediationConstant.AdIsReadyStatus call() throws Exception {
                                if (null != splashAd) {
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
     * Bidding type 1 makes onAdRequest pass the ad's eCPM with the success call.
     */
    public boolean isBidding() {
        return getBiddingType() == 1;
    }


    /**
     * After the base class records the outcome, a win triggers the SDK's win notification with
     * null info, and any exception from it is ignored. A loss sends nothing.
     */
    @Override
    public void receiveBidResult(boolean isWin, double win_price, int loss_reason,
                                 Map<String, Object> map) {
        super.receiveBidResult(isWin, win_price, loss_reason, map);
        Log.e(logTag, "load wangmai receiveBidResult b=" + isWin);
        if (isWin) {
            if (splashAd != null) {
                try {
                    splashAd.sendWinNotificationWithInfo(null);
                } catch (Exception e) {
                }
            }
        }
    }
}
