/*
 * Loads a Pangle splash ad into a host container and turns its lifecycle into SplashEventListener
 * events. load builds a slot sized from the params and requests the ad with a timeout read from
 * preferences. On success, the splash view is added only if the screen is still waiting for it. A
 * three-second fallback dismisses the ad if the SDK never reports a show, and the interaction
 * listener maps clicks, skips and time-over to the event listener. The fallback and the SDK
 * callbacks share adShown and timeoutDismissed, so onAdTimeOver does not dismiss again after the
 * fallback has.
 */
package com.solnotec.pangle;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.solnotec.adadapter.UniteAdParams;
import com.solnotec.adadapter.template.splash.AbstractSplashAdapter;
import com.solnotec.adadapter.template.splash.SplashEventListener;
import com.solnotec.adadapter.template.splash.SplashManger;
import com.solnotec.bean.ErrorInfo;
import com.solnotec.pb.api.SdkConfig;
import com.solnotec.util.PrefsUtil;
import com.solnotec.util.ThreadUtil;

public class PangleSplashAdapter extends AbstractSplashAdapter {
    SplashAd splashAd;
    private String logTag = tag2 + "_PANGLE    ";
    private boolean adShown, timeoutDismissed;

    @Override
    public void loadAd2() {
        // Destroys any held SplashAd and clears the reference, so a later call does not destroy it
        // twice.
        if (splashAd != null) {
            splashAd.destroy();
            splashAd = null;
        }
    }

    @Override
    public void load(Activity activity, int childCountOfContainer, UniteAdParams adsParams, ViewGroup container, SplashEventListener eventListener) {
        super.load(activity, childCountOfContainer, adsParams, container, eventListener);

        final String placementId = adsParams.placementId;
        // 创建广告位
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(placementId)                    //广告位ID
                .setExpressViewAcceptedSize(adsParams.width, adsParams.height)   //期望模板广告view的size
                .build();

        //创建TTAdNative对象
        final TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);

        long spSplashTotalTime = PrefsUtil.getLong(activity, "spSplashTotalTime");
        // Uses the stored total splash time when it exceeds 500, otherwise 5000: a stored 3000
        // gives a timeout of 3000, while a stored 0 or exactly 500 gives 5000.
        long overTime = spSplashTotalTime > 500 ? (int) spSplashTotalTime : 5000;

        //加载开屏广告,超时时间
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                logError(logTag, "onError code " + code + "  msg:" + message);
                // Errors are reported to the monitor before the listener is told, tagged with the
                // platform and the placement.
                reportMonitor(SdkConfig.Platform.PANGLE.name(), placementId);

                if (eventListener != null) {
                    eventListener.onError(new ErrorInfo(code, message, SdkConfig.Platform.PANGLE.name(), placementId, "dataError"));
                }
            }

            @Override
            public void onTimeout() {
                logError(logTag, " onTimeout ");
                if (eventListener != null) {
                    // A load timeout is reported as an error with code -1 and the dataError
                    // category; unlike onError, it makes no monitor report.
                    eventListener.onError(new ErrorInfo(-1, "", SdkConfig.Platform.PANGLE.name(), placementId, "dataError"));
                }
            }

            //解析并返回开屏广告广告资源
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                logError(logTag, " onSplashAdLoad ");
                // A null ad is dropped without any callback, so the listener hears neither success
                // nor error.
                if (ad == null) {
                    return;
                }
                View view = ad.getSplashView();
                monitorEnabled = true;

                if (eventListener != null) {
                    eventListener.onAdLoadSuccess(SdkConfig.Platform.PANGLE.name() + "slotIdTag" + placementId);
                }

                // The view is attached only if the activity is alive, the global splash timeout
                // has not fired, and the container still holds as many children as it did at load
                // time. Otherwise success is reported, but nothing is shown or exposed.
                if (!activity.isFinishing() && !SplashManger.isSplashTimeout && container.getChildCount() == childCountOfContainer) {
                    container.addView(view);
                    if (eventListener != null) {
                        // 3秒内未展示则按关闭处理
                        ThreadUtil.runDelayed(() -> {
                            // If onAdShow has not set adShown within 3000 ms, the ad counts as
                            // closed without a skip, and timeoutDismissed stops onAdTimeOver from
                            // dismissing again.
                            if (!adShown && eventListener != null) {
                                timeoutDismissed = true;
                                eventListener.onAdDismiss(false);
                            }
                        }, 3000L);
                        // Exposure is reported as soon as the view is attached, before the SDK's
                        // own onAdShow.
                        eventListener.onAdExposure();
                    }
                }

                //设置广告互动监听回调
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        logError(logTag, " onAdClicked ");
                        if (eventListener != null) {
                            eventListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        logError(logTag, "");
                        adShown = true;
                    }

                    @Override
                    public void onAdSkip() {
                        logError(logTag, "");
                        if (eventListener != null) {
                            // A user skip dismisses with true, while time-over and the fallback
                            // pass false.
                            eventListener.onAdDismiss(true);
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        logError(logTag, " onAdTimeOver ");
                        if (eventListener != null && !timeoutDismissed) {
                            eventListener.onAdDismiss(false);
                        }
                    }
                });

                //可选，下载监听设置
                if (ad.getInteractionType() == 4) {
                    // A download listener is attached for interaction type 4 only; it just records
                    // the first progress report in active and ignores the other download events.
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean active = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!active) {
                                active = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }
                    });
                }
            }
        }, (int) overTime);
    }
}
