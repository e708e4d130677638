/*
 * Runs one splash ad source on the ad SDK's SplashAD. handle reports the request and initialises
 * the SDK; once the SDK reports itself initialised, a SplashAD is built that either only fetches
 * or fetches and shows in the view's content container. SDK callbacks drive the skip view, the
 * progress display, exposure and click reporting, and the aggregate splash listener taken from the
 * view's config manager. Dismissal depends on three flags: canJump, toggled by onPause and
 * onResume, and isClicked and isDownloadAD, set by the click and download-confirm callbacks.
 */
package com.seldeno.sdk.channel.ykgdt;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;

import com.seldeno.sdk.core.YeahakAdAdapter;
import com.seldeno.sdk.core.ads.splash.IYKSplashAdListener;
import com.seldeno.sdk.core.ads.splash.YeahkaSplashView;
import com.seldeno.sdk.core.constants.YKAdMessage;
import com.seldeno.sdk.core.managers.YeahkaChannelRegistryManager;
import com.seldeno.sdk.core.model.YeahkaAdSourceData;
import com.seldeno.sdk.core.pi.IYKSplashManager;
import com.seldeno.sdk.core.yklogic.SplashManager;
import com.seldeno.sdk.core.ykutil.YeahkaLogUtil;
import com.seldeno.sdk.core.ykview.CountDownProgressView;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public class GdtSplashAdapter extends YeahakAdAdapter<YeahkaSplashView> {
    private CountDownTimer timer;
    private SplashAD splashad = null;
    private SplashADListener listener;
    private IYKSplashAdListener iAdListener = null;
    private static final String TAG = "优量汇开屏：";
    private boolean canJump = true;
    private boolean isDownloadAD = false;
    private boolean isClicked = false;
    /**
     * Marks the ad as a download ad before the base listener handles the confirmation; this later
     * lets onADDismissed dismiss even after a click.
     */
    private final GDTDownloadConfirmListener gdtDownloadConfirmListener = new GDTDownloadConfirmListener() {
        @Override
        public void onDownloadConfirm(Activity activity, int events, String url, DownloadConfirmCallBack callBack) {
            isDownloadAD = true;
            super.onDownloadConfirm(activity, events, url, callBack);
        }
    };

    @Override
    public void load(YeahkaChannelRegistryManager registry) {
        try {
            // Unlike the interstitial adapter, any Exception from the probe is caught and logged,
            // and the adapter then stays unregistered.
            Class.forName("com.qq.e.ads.splash.SplashAD");
            super.load(registry);
        } catch (Exception e) {
            YeahkaLogUtil.e(TAG + "未加入优量汇包 failed e = " + e.toString());
        }
    }

    @Override
    public void handle() {
        super.handle();

        YeahkaLogUtil.d("显示优量汇开屏广告");
        final YeahkaSplashView splashView = adsLayoutReference.get();
        if (splashView == null) {
            return;
        }
        // The view is made visible before the activity check, so it stays visible even when the
        // request is then dropped.
        splashView.setVisibility(View.VISIBLE);
        final Activity mActivity = splashView.activityReference.get();
        if (mActivity == null) {
            return;
        }
        checkAggAdListener();

        pushOnReq(splashView, ration);
        GDTInitHelper.init(mActivity, ration.mapper_dsp_media_id);

        // If the SDK is not ready yet, a 300 ms timer polls it every 100 ms. If it is still not
        // ready when the timer ends, a no-ad with an empty AdError is reported. The timer is
        // created once and restarted on later calls.
        if (!GDTADManager.getInstance().isInitialized()) {
            if (timer == null) {
                timer = new CountDownTimer(300, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (GDTADManager.getInstance().isInitialized()) {
                            // Cancelling before initSplash keeps onFinish from building a second
                            // SplashAD.
                            timer.cancel();
                            initSplash(splashView, mActivity);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (GDTADManager.getInstance().isInitialized()) {
                            initSplash(splashView, mActivity);
                        } else {
                            noAD(new AdError());
                        }
                    }
                };
            }
            timer.start();
        } else {
            initSplash(splashView, mActivity);
        }

    }

    @Override
    public void timeOut() {
        noAD(new AdError(-1, TAG + "请求超时"));
    }


    private void initSplash(final YeahkaSplashView splashView, final Activity mActivity) {
        // The listener is built only once and keeps the splashView from the call that created it;
        // later calls only create a new SplashAD.
        if (listener == null) {
            listener = new SplashADListener() {
                @Override
                public void onADDismissed() {
                    YeahkaLogUtil.d(TAG + " 优量汇主动调用 ：onADDismissed ");
                    // After a click on an ad that is not a download ad, the SDK's dismiss is
                    // ignored and dismissal is left to onResume. A download ad, or an ad that was
                    // never clicked, dismisses at once.
                    if (isDownloadAD || !isClicked) {
                        adDismiss();
                    }
                }

                @Override
                public void onNoAD(AdError adError) {
                    noAD(adError);
                }

                @Override
                public void onADPresent() {
                    adPresent();
                    splashView.skipView.setVisibility(View.VISIBLE);// 变为显示跳过按钮
                    if (splashView.skipViewIsCountDownProgressView()) {
                        ((CountDownProgressView) splashView.skipView).start();//启动刷新
                    }
                    splashView.skipView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (splashView.skipViewIsCountDownProgressView()) {
                                ((CountDownProgressView) splashView.skipView).stop();
                            }
                            adDismiss();
                        }
                    });

                    if (splashView.adsConfigManager != null) {
                        splashView.handleButton(((SplashManager) splashView.adsConfigManager).yeahkaAdVersion);
                    }
                }

                @Override
                public void onADClicked() {
                    YeahkaLogUtil.d(TAG + " 优量汇主动调用 ：onADClicked ");
                    isClicked = true;
                    adClicked();
                }

                @Override
                public void onADTick(long millisUntilFinished) {
                    adTick(millisUntilFinished);
                }

                @Override
                public void onADExposure() {
                    adExposure();
                }

                @Override
                public void onADLoaded(long expireTimestamp) {
                    if (splashad != null) {
                        splashad.setDownloadConfirmListener(gdtDownloadConfirmListener);
                    }
                }
            };
        }
        // The timeout from ration is handed to the SDK as its fetch delay.
        splashad = new SplashAD(mActivity, splashView.flCountDown, ration.mapper_dsp_slot_id, listener, ration.timeout);

        if (splashView.flContent == null) {
            splashad.fetchAdOnly();
        } else {
            splashad.fetchAndShowIn(splashView.flContent);
        }
    }

    public void adDismiss() {
        // While paused, canJump is false, so a dismiss request only re-arms the flag; onResume
        // sets it true again and calls this method, so the dismiss then goes through. Example:
        // after a click the app goes to the background and onADDismissed is skipped; on return,
        // onResume runs and the listener gets onADDismissed.
        if (canJump) {
            adDismissed();
        } else {
            canJump = true;
        }
    }

    public void adDismissed() {
        if (checkAggAdListener()) {
            // The view is destroyed before the listener hears of the dismissal; if there is no
            // listener, nothing is destroyed.
            destroy();
            iAdListener.onADDismissed();
        }
    }

    public void destroy() {
        YeahkaSplashView splashViewBase = adsLayoutReference.get();
        if (splashViewBase == null) {
            return;
        }
        splashViewBase.destroy();
        if (splashViewBase.skipViewIsCountDownProgressView()) {
            ((CountDownProgressView) splashViewBase.skipView).release();
        }
    }

    public void noAD(AdError adError) {
        YeahkaLogUtil.e("优量汇广告请求错误: code = " + adError.getErrorCode() + " msg =" + adError.getErrorMsg());
        YeahkaSplashView splashViewBase = adsLayoutReference.get();
        if (splashViewBase == null) {
            return;
        }
        Activity mActivity = splashViewBase.activityReference.get();
        if (mActivity==null) {
            return;
        }
        if (checkAggAdListener()) {
            // Same rotate-or-fail rule as the interstitial: rotate with zero delay while sources
            // remain, otherwise report onNoAD with code 10000.
            if (!hasNext()) {
                iAdListener.onNoAD(new YKAdMessage(10000, "NoAd."));
            } else {
                splashViewBase.rotateDelay(0);
            }
        }
    }

    public void adPresent() {
        if (checkAggAdListener()) {
            iAdListener.onADPresent();
        }
        YeahkaSplashView splashViewBase = adsLayoutReference.get();
        if (splashViewBase == null) {
            return;
        }
        splashViewBase.stopCountDown();
    }

    public void adClicked() {
        YeahkaSplashView splashViewBase = adsLayoutReference.get();
        if (splashViewBase == null) {
            return;
        }
        if (checkAggAdListener()) {
            iAdListener.onADClicked();
            pushOnclick(splashViewBase, ration);
        }
    }

    public void adTick(long millisUntilFinished) {
        YeahkaSplashView splashViewBase = adsLayoutReference.get();
        if (splashViewBase == null) {
            return;
        }
        if (splashViewBase.skipViewIsCountDownProgressView()) {
            // Progress is scaled against 5000 ms: with 2500 ms left, 100 * 2500 / 5000 = 50. The
            // product is computed as a long and cast only after the division.
            int progress = (int) (100 * millisUntilFinished / 5000L);
            ((CountDownProgressView) splashViewBase.skipView).updateProgress(progress);
        }

        if (checkAggAdListener()) {
            iAdListener.onADTick(millisUntilFinished);
        }

    }

    public void adExposure() {
        YeahkaLogUtil.d(TAG + "splash onADExposure");
        // Exposure stops the base timeout and counts response and show; unlike click reporting,
        // these pushes do not wait for a listener.
        stopAdCountdown();
        YeahkaSplashView splashViewBase = adsLayoutReference.get();
        if (splashViewBase == null) {
            return;
        }

        pushOnResp(splashViewBase, ration);
        pushOnShow(splashViewBase, ration);
    }


    // Lazily fetches the splash listener from the view's config manager.
    private boolean checkAggAdListener() {
        // Returns false while the view is gone or the manager has no listener, and callers then
        // skip notifying; once found, the listener stays cached for the adapter's life.
        if (iAdListener == null) {
            YeahkaSplashView splashViewBase = adsLayoutReference.get();
            if (splashViewBase == null) {
                return false;
            }
            iAdListener = ((IYKSplashManager) splashViewBase.adsConfigManager).getSplashAdListener();
            if (iAdListener == null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        YeahkaLogUtil.d(TAG + " onResume");
        // Every resume attempts a dismiss, not only a resume that follows a dismiss deferred
        // during pause.
        canJump = true;
        adDismiss();
    }

    @Override
    public void onPause() {
        YeahkaLogUtil.d(TAG + " onPause");
        canJump = false;
        super.onPause();
    }

    @Override
    public void initAdapter(YeahkaSplashView adsView, YeahkaAdSourceData adSourceData) {}

    @Override
    protected int networkType() {
        return 153;
    }
}
