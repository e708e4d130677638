/*
 * Bridges one ad network's splash view into the SDK's adapter framework. handle() builds a
 * YeahkaSplash on the UI thread, adds it to the splash layout and registers this adapter as its
 * listener. The view's callbacks then land here: each is reported through the base class's push
 * methods and forwarded to the host's IYKSplashAdListener, which is fetched lazily from the
 * layout's config manager. The countdown length, taken from SplashManager in handle(), also scales
 * the progress bar in onTick. Pausing and then resuming the page ends the splash through canJump.
 */
package com.seldeno.sdk.ads.adapters;

import android.app.Activity;
import android.view.View;

import com.seldeno.sdk.ads.view.YeahkaSplash;
import com.seldeno.sdk.core.YeahakAdAdapter;
import com.seldeno.sdk.core.ads.splash.IYKSplashAdListener;
import com.seldeno.sdk.core.ads.splash.YeahkaSplashView;
import com.seldeno.sdk.core.constants.YKAdMessage;
import com.seldeno.sdk.core.managers.YeahkaChannelRegistryManager;
import com.seldeno.sdk.core.model.YeahkaAdSourceData;
import com.seldeno.sdk.core.pi.IYKSplashManager;
import com.seldeno.sdk.core.pi.IYeahkaAdListener;
import com.seldeno.sdk.core.yklogic.SplashManager;
import com.seldeno.sdk.core.ykutil.YeahkaLogUtil;
import com.seldeno.sdk.core.ykview.CountDownProgressView;
import com.seldeno.sdk.core.ykview.YKAdsLayout;

import java.util.Hashtable;

/**
 * @description: 聚量开屏广告适配器
 */
public class YKSplashAdapter extends YeahakAdAdapter<YeahkaSplashView> implements IYeahkaAdListener {
    private static final String TAG = "聚量开屏广告：";
    /**
     * 封装的聚量开屏广告实例
     */
    private YeahkaSplash splash = null;
    /**
     * 开屏广告互动
     */
    private IYKSplashAdListener splashAdListener = null;
    /**
     * 页面可消失
     */
    private boolean canJump;
    /**
     * Countdown length in milliseconds. It is 5000 unless handle() replaces it with the configured
     * loading-screen time, and it is the divisor for the progress percent in onTick.
     */
    private long countDownTime = 5000;
    @Override
    public void initAdapter(YeahkaSplashView view, YeahkaAdSourceData ration) {

    }

    /**
     * Any exception from the base load is logged and swallowed, so callers see a normal return
     * either way.
     */
    @Override
    public void load(YeahkaChannelRegistryManager registry) {

        try {
            super.load(registry);
        } catch (Exception e) {
            YeahkaLogUtil.e(TAG + "load failed e = " + e.toString());
            return;
        }
    }

    @Override
    public void handle() {
        super.handle();
        YeahkaLogUtil.d(TAG + "开始加载");
        //广告控件
        final YeahkaSplashView layout = adsLayoutReference.get();
        // The layout and its activity both come from references that can yield null. If either is
        // gone, the load stops silently and no callback is sent.
        if (layout == null) {
            return;
        }
        //页面上下文
        final Activity activity = layout.activityReference.get();
        if (activity == null) {
            return;
        }

        // Only a SplashManager supplies the loading-screen time. When no config manager is set,
        // the previous countDownTime is kept, which is 5000 at first.
        if (layout.adsConfigManager != null) {
            SplashManager splashManager = (SplashManager) layout.adsConfigManager;
            countDownTime = splashManager.yeahkaAdVersion.getLoadingScreenTime();
        }
        // View creation and addView must run on the main thread, so the splash is built in a
        // posted Runnable and handle() returns before the view exists.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Hashtable<String, Float> adsParams = new Hashtable<>();
                adsParams.put("width", (float) ration.getWidth());
                adsParams.put("height", (float) ration.getHeight());
                // The requested size is passed as floats under the keys "width" and "height".
                splash = new YeahkaSplash(activity, ration.appKey, ration.adid, adsParams);
                //设置倒计时回调频率
                splash.setRefreshTime(countDownTime);
                //添加View到容器
                layout.flContent.addView(splash);
                //广告互动
                splash.setAggAdListener(YKSplashAdapter.this);
            }
        });
    }

    /**
     * 请求超时触发
     */
    @Override
    public void timeOut() {
        // A timeout reuses the no-ad path with code -1. It therefore either falls back to the next
        // source or reports onNoAD, like any other failure.
        onNoAD(new YKAdMessage(-1, "聚量开屏广告：请求超时"));
    }

    @Override
    public void clean() {
        super.clean();
        // Dropping the view reference makes onTick skip progress updates from then on.
        if (splash != null) {
            splash = null;
        }
    }

    /**
     * 检测开屏广告互动
     */
    private boolean checkSplashAdListener(YKAdsLayout layout) {
        // The listener is looked up only while the cache is empty. A null result is not stored as
        // a failure, so each later call tries again. The config manager must implement
        // IYKSplashManager or the cast throws.
        if (splashAdListener == null) {
            splashAdListener = ((IYKSplashManager) layout.adsConfigManager).getSplashAdListener();
            return splashAdListener != null;
        } else {
            return true;
        }
    }

    @Override
    public void onADReceive() {
        YeahkaLogUtil.d(TAG + "onADReceive");
        // Nothing is forwarded to the host listener here. Receipt is only reported, and the host
        // first hears of success from onADPresent.
        stopAdCountdown();
        YeahkaSplashView layout = adsLayoutReference.get();
        if (layout == null) {
            return;
        }
        layout.stopCountDown();
        super.pushOnResp(layout, ration);
    }

    @Override
    public void onADPresent() {
        YeahkaLogUtil.d(TAG + "onADPresent");
        YeahkaSplashView layout = adsLayoutReference.get();
        if (layout == null) {
            return;
        }
        super.pushOnShow(layout, ration);

        // Tapping the skip view dismisses through onADDismissed, which uses only the cached
        // listener. The checkSplashAdListener call below is what fills that cache for this path.
        if (layout.skipView != null) {
            layout.skipView.setVisibility(View.VISIBLE);
            layout.skipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onADDismissed();
                }
            });

        }
        if (layout.adsConfigManager != null) {
            SplashManager splashManager = (SplashManager) layout.adsConfigManager;
            layout.handleButton(splashManager.yeahkaAdVersion);
        }
        if (checkSplashAdListener(layout)) {
            splashAdListener.onADPresent();
        }
    }

    @Override
    public void onADClicked() {
        YeahkaLogUtil.d(TAG + "onADClicked");
        final YeahkaSplashView layout = adsLayoutReference.get();
        if (layout == null) {
            return;
        }
        super.pushOnclick(layout, ration);
        if (checkSplashAdListener(layout)) {
            // The host callback is posted to the layout's queue rather than called inline, so it
            // runs after this method returns.
            layout.post(new Runnable() {
                @Override
                public void run() {
                    splashAdListener.onADClicked();
                }
            });
        }
    }

    @Override
    public void onADLeftApplication() {
        YeahkaLogUtil.d(TAG + "onADLeftApplication");
    }

    @Override
    public void onADClose() {
        YeahkaLogUtil.d(TAG + "onADClose");
        final YeahkaSplashView layout = adsLayoutReference.get();
        if (layout == null) {
            return;
        }
        if (checkSplashAdListener(layout)) {
            // The network's close event maps to the host's onADDismissed, again posted through the
            // layout.
            layout.post(new Runnable() {
                @Override
                public void run() {
                    splashAdListener.onADDismissed();
                }
            });
        }
    }

    @Override
    public void onNoAD(final YKAdMessage message) {
        if (message != null) {
            YeahkaLogUtil.e(TAG + "onNoAD  code:  " + message.getCode() + "\tmsg : " + message.getMsg());
        }
        final YeahkaSplashView layout = adsLayoutReference.get();
        if (layout == null) {
            return;
        }
        // With no listener available, neither branch runs, so there is no fallback and no report.
        // With a listener, the last source reports onNoAD, for example a timeout on the only
        // source; otherwise rotateDelay(0) moves to the next configuration with no delay.
        if (checkSplashAdListener(layout)) {
            //如果是服务器返回的最后一个广告则直接下发数据，反之继续轮询
            if (!hasNext()) {
                layout.post(new Runnable() {
                    @Override
                    public void run() {
                        splashAdListener.onNoAD(message);
                    }
                });
            } else {
                //加载策略类下一个广告配置
                layout.rotateDelay(0);
            }
        }
    }

    /**
     * 聚量广告SDK SplashView调用
     */
    @Override
    public void onADDismissed() {
        // Uses only the cached listener, with no lookup, and calls it on the current thread. Skip
        // taps and onResume both arrive here.
        if (splashAdListener != null) {
            splashAdListener.onADDismissed();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        YeahkaLogUtil.d(TAG + "onTick : " + millisUntilFinished);
        // Negative remaining time is clamped to 0, so neither the progress bar nor the host sees a
        // value below zero.
        if (millisUntilFinished < 0) {
            millisUntilFinished = 0;
        }
        YeahkaSplashView layout = adsLayoutReference.get();
        if (layout == null) {
            return;
        }

        if (splash != null && layout.skipViewIsCountDownProgressView()) {
            // Remaining time as a percent of the full countdown. For example, 2500 left of 5000
            // gives 2500*100/5000 = 50; multiplying first keeps integer division from truncating
            // to 0.
            int percent = (int) (millisUntilFinished * 100 / countDownTime);
            ((CountDownProgressView) layout.skipView).updateProgress(percent);
        }
        if (splashAdListener != null) {
            splashAdListener.onADTick(millisUntilFinished);
        }
    }

    @Override
    public int networkType() {
        // Every instance returns the same constant as this adapter's network type.
        return 163;
    }

    @Override
    public void onResume() {
        super.onResume();
        // canJump is set by onPause and not cleared here, so every resume after the first pause
        // dismisses the splash. An example is a click that opens another page, after which the
        // user returns.
        if (canJump) {
            onADDismissed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        canJump = true;
    }
}
