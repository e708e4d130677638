/*
 * Loads a splash ad through the openadsdk library, places its view in the host splash view and
 * runs its own countdown in place of the library's. handle records a request and reads the
 * countdown length from the SplashManager config. It then requests the ad on the UI thread with a
 * 3000 ms timeout. When an ad arrives, the view is attached, the skip view gets a click handler,
 * and refreshCountDown ticks on a main-looper handler until time runs out or a click stops it.
 * Skip, time-over, the end of the countdown and a resume after a pause all lead to onAdDismiss.
 * Errors and timeouts fall back to the next source or report no ad.
 */
package com.seldeno.sdk.channel.ykcsj;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.seldeno.sdk.core.YeahakAdAdapter;
import com.seldeno.sdk.core.ads.splash.IYKSplashAdListener;
import com.seldeno.sdk.core.ads.splash.YeahkaSplashView;
import com.seldeno.sdk.core.constants.YKAdMessage;
import com.seldeno.sdk.core.managers.YeahkaChannelRegistryManager;
import com.seldeno.sdk.core.model.YeahkaAdSourceData;
import com.seldeno.sdk.core.yklogic.SplashManager;
import com.seldeno.sdk.core.ykutil.YKAggUtil;
import com.seldeno.sdk.core.ykutil.YeahkaLogUtil;
import com.seldeno.sdk.core.ykview.CountDownProgressView;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;

public class CSJSplashAdapter extends YeahakAdAdapter<YeahkaSplashView> {
    /**
     * Passed to loadSplashAd as the request timeout in milliseconds.
     */
    private static final int AD_TIME_OUT = 3000;
    private static final String TAG = "穿山甲 开屏广告";
    private TTAdNative mTTAdNative;
    /**
     * Runs the countdown ticks; onAdDismiss removes every pending callback on it.
     */
    protected Handler updateHandler = new Handler(Looper.getMainLooper());
    private IYKSplashAdListener iSplashAdListener = null;
    /**
     * Remaining countdown time in milliseconds, reset to countDownTime when the ad view is shown.
     */
    private long refreshTime = 5 * 1000;
    /**
     * Defaults to 5000 ms and is replaced by the configured loading-screen time whenever a config
     * manager is present.
     */
    private long countDownTime = 5 * 1000;
    /**
     * Set by a click; the next tick then stops the countdown without dismissing.
     */
    private boolean clicked = false;
    /**
     * Set on every pause and never cleared in this class, so each later resume dismisses the ad.
     */
    private boolean mForceGoMain = false;
    @Override
    protected int networkType() {
        return 143;
    }

    @Override
    public void load(YeahkaChannelRegistryManager channelRegistryManager) {
        try {
            Class.forName("com.bytedance.sdk.openadsdk.TTAdNative");
            super.load(channelRegistryManager);
        } catch (ClassNotFoundException e) {
            YeahkaLogUtil.e(TAG + " 未导入包 failed e = " + e.toString());
        }
    }

    @Override
    public void handle() {
        super.handle();
        YeahkaLogUtil.d("加载" + TAG);
        final YeahkaSplashView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
        final Activity activity = adsLayout.activityReference.get();
        if (activity == null) {
            return;
        }
        if (adsLayout.adsConfigManager != null)
            countDownTime = ((SplashManager) adsLayout.adsConfigManager).yeahkaAdVersion.getLoadingScreenTime();
        checkSplashAdListener();
        // Clears a click from an earlier request so the new countdown can run.
        clicked = false;
        pushOnReq(adsLayout, ration);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TTAdManagerHolder.init(activity, ration.mapper_dsp_media_id);
                mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(ration.mapper_dsp_slot_id)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(YKAggUtil.getScreenWidth(activity),
                                YKAggUtil.getScreenHeight(activity)).build();
                //step4:请求广告，对请求回调的广告作渲染处理
                mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        YeahkaLogUtil.d(TAG + " Failed  . code= " + code + " msg= " + message);
                        // A load error follows the same path as a timeout.
                        onTimeout();
                    }

                    @Override
                    public void onTimeout() {
                        YeahkaLogUtil.d(TAG + " onTimeout");
                        final YeahkaSplashView splashView = adsLayoutReference.get();
                        if (checkSplashAdListener()) {
                            if (!hasNext()) {
                                iSplashAdListener.onNoAD(new YKAdMessage(10000, "onNoAds"));
                            } else {
                                // splashView is read once and may already be collected.
                                if (splashView != null) {
                                    splashView.rotateDelay(0);
                                }
                            }
                        }
                    }

                    @Override
                    public void onSplashAdLoad(TTSplashAd ad) {
                        if (ad == null) {
                            return;
                        }
                        pushOnResp(adsLayout, ration);
                        // Both countdown stop calls run as soon as an ad arrives, before its view
                        // is attached.
                        stopAdCountdown();
                        adsLayout.stopCountDown();
                        View view = ad.getSplashView();
                        //不使用SDK自带的倒计时和跳过按钮，倒计时由自定义逻辑处理
                        ad.setNotAllowSdkCountdown();
                        // Without a content frame the ad view is not attached and no countdown
                        // starts, but the interaction listener is still set.
                        if (adsLayout.flContent != null) {
                            adsLayout.flContent.setVisibility(View.VISIBLE);
                            adsLayout.flContent.addView(view);
                            if (adsLayout.skipView != null) {
                                adsLayout.skipView.setVisibility(View.VISIBLE);
                                adsLayout.skipView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onAdDismiss();
                                    }
                                });
                                // The countdown starts only when a skip view exists; the post runs
                                // it on the main looper, starting from the full countDownTime.
                                updateHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshTime = countDownTime;
                                        refreshCountDown();
                                    }
                                });
                            }
                            if (adsLayout.adsConfigManager != null) {
                                adsLayout.handleButton(((SplashManager)
                                        adsLayout.adsConfigManager).yeahkaAdVersion);
                            }
                        }
                        //设置交互监听
                        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {
                                // Stops the custom countdown at its next tick, so dismissal then
                                // comes only from a skip, time-over or resume.
                                clicked = true;
                                if (checkSplashAdListener()) {
                                    iSplashAdListener.onADClicked();
                                    CSJSplashAdapter.super.pushOnclick(adsLayout,ration);
                                }
                            }

                            @Override
                            public void onAdShow(View view, int type) {
                                if (checkSplashAdListener()) {
                                    iSplashAdListener.onADPresent();
                                    CSJSplashAdapter.super.pushOnShow(adsLayout,ration);
                                }
                            }

                            @Override
                            public void onAdSkip() {
                                onAdDismiss();
                            }

                            @Override
                            public void onAdTimeOver() {
                                onAdDismiss();
                            }
                        });
                        // 4: 下载类广告
                        if (ad.getInteractionType() != 4) {
                            return;
                        }
                        ad.setDownloadListener(new TTAppDownloadListener() {
                            boolean hasShow = false;

                            @Override
                            public void onIdle() {

                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                if (!hasShow) {
                                    hasShow = true;
                                }
                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {

                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                            }
                        });
                    }
                }, AD_TIME_OUT);

            }
        });
    }

    @Override
    public void timeOut() {
        YeahkaLogUtil.e("穿山甲 开屏广告 请求超时: ");
        // A timeout from the host follows the same fallback as a failed load.
        handleNextAd();
    }

    @Override
    public void initAdapter(YeahkaSplashView yeahkaSplashView, YeahkaAdSourceData yeahkaAdSourceData) {
        Log.e("agg_sdk", "csj initAdapter");
    }

    /**
     * Caches the splash listener from the view's manager; returns false if the view is gone or no
     * listener is set.
     */
    private boolean checkSplashAdListener() {
        if (iSplashAdListener == null) {
            YeahkaSplashView splashView = adsLayoutReference.get();
            if (splashView == null) {
                return false;
            }
            iSplashAdListener = splashView.getManager().getSplashAdListener();
            return iSplashAdListener != null;
        }
        return true;
    }

    /**
     * Each tick removes one hundredth of countDownTime and reports the percentage left. With 5000
     * ms the step is 50 ms: the first tick leaves 4950, giving progress and tick 99, and after 100
     * ticks, about 5 s, the time reaches 0 and the ad is dismissed. The progress view is updated
     * before the clamp below.
     */
    private void refreshCountDown() {
        if (clicked) {
            return;
        }
        refreshTime = refreshTime - countDownTime / 100;
        final YeahkaSplashView splashView = adsLayoutReference.get();
        if (splashView != null && splashView.skipViewIsCountDownProgressView()) {
            ((CountDownProgressView) splashView.skipView).updateProgress((int) (refreshTime * 100 / countDownTime));
        }
        // Clamps an overshoot to zero so the check below dismisses.
        if (refreshTime < 0) {
            refreshTime = 0;
        }

        if (refreshTime <= 0) {
            onAdDismiss();
            return;
        }

        if (checkSplashAdListener()) {
            iSplashAdListener.onADTick(refreshTime * 100 / countDownTime);
        }
        // The next tick comes after countDownTime / 100 ms, so 100 ticks span the whole countdown.
        updateHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshCountDown();
            }
        }, countDownTime / 100);
    }

    private void onAdDismiss() {
        // Cancels any pending tick so no ticks follow a dismiss; each of the dismiss paths calls
        // onADDismissed again if reached more than once.
        updateHandler.removeCallbacksAndMessages(null);
        if (checkSplashAdListener()) {
            iSplashAdListener.onADDismissed();
        }
    }

    private void handleNextAd() {
        // The view is read before the listener check, and a cleared view skips the rotation
        // silently.
        final YeahkaSplashView splashView = adsLayoutReference.get();
        if (checkSplashAdListener()) {
            if (!hasNext()) {
                iSplashAdListener.onNoAD(new YKAdMessage(10000, "onNoAds"));
            } else if (splashView != null) {
                splashView.rotateDelay(0);
            }
        }
    }

    @Override
    public void onResume() {
        // Dismisses before the base resume runs whenever a pause was seen earlier.
        if (mForceGoMain) {
            onAdDismiss();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mForceGoMain = true;
    }

}
