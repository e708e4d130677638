/*
 * Adapts an interstitial ad source to the SDK's adapter and listener contracts. handle builds a
 * YeahkaInterstitialAd on the UI thread, sized from the source's configured width and height,
 * registers this adapter as its listener and adds it to the host view. A fill is only reported,
 * while show and click are reported and also forwarded to the app listener, posted to the host
 * view. A close marks the host closed, detaches it and forwards onADClose; dismiss, leave and tick
 * are only logged. A no-ad or timeout rotates to the next source or forwards onNoAD.
 */
package com.seldeno.sdk.ads.adapters;

import android.app.Activity;
import android.view.ViewGroup;

import com.seldeno.sdk.ads.view.YeahkaInterstitialAd;
import com.seldeno.sdk.core.YeahakAdAdapter;
import com.seldeno.sdk.core.ads.interstitial.YeahkaInterstitialView;
import com.seldeno.sdk.core.constants.YKAdMessage;
import com.seldeno.sdk.core.managers.YeahkaChannelRegistryManager;
import com.seldeno.sdk.core.model.YeahkaAdSourceData;
import com.seldeno.sdk.core.pi.IYeahkaAdListener;
import com.seldeno.sdk.core.pi.IYeahkaAdListenerManager;
import com.seldeno.sdk.core.ykutil.YeahkaLogUtil;

import java.util.Hashtable;

public class YKInterstitialAdapter extends YeahakAdAdapter<YeahkaInterstitialView> implements IYeahkaAdListener {

    private static final String TAG = "聚量插屏广告：";
    /**
     * Created in handle's UI runnable; destroyed and nulled in clean.
     */
    private YeahkaInterstitialAd interstitialAD = null;
    // 缓存广告监听
    private IYeahkaAdListener iAdListener = null; // 插屏 adapter 监听

    @Override
    public void load(YeahkaChannelRegistryManager registry) {
        // Exceptions from the base load are logged and swallowed.
        try {
            super.load(registry);
        } catch (Exception e) {
            YeahkaLogUtil.e(TAG + " load failed e = " + e.toString());
            return;
        }
    }

    @Override
    public void handle() {
        super.handle();

        YeahkaLogUtil.d(TAG + "开始加载");

        // If the host view or its activity is gone, nothing is built and no callback will follow.
        final YeahkaInterstitialView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) return;

        final Activity activity = adsLayout.activityReference.get();
        if (activity == null) return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The size comes from the source configuration, not the host view, e.g. width 600
                // and height 500 give {"width":600.0,"height":500.0}.
                final Hashtable<String, Float> size = new Hashtable<>();
                size.put("width", (float) ration.getWidth());
                size.put("height", (float) ration.getHeight());

                interstitialAD = new YeahkaInterstitialAd(activity, ration.appKey, ration.adid, size);
                // Unlike the banner adapter, the listener is set before the view is attached.
                interstitialAD.setAggAdListener(YKInterstitialAdapter.this);
                adsLayout.addView(interstitialAD);
            }
        });
    }

    @Override
    public void timeOut() {
        // A timeout becomes a no-ad with code -1 and follows the same rotation path.
        onNoAD(new YKAdMessage(-1, TAG + "请求超时"));
    }

    @Override
    public void clean() {
        super.clean();
        if (interstitialAD != null) {
            interstitialAD.destroy();
            interstitialAD = null;
        }
    }

    @Override
    public int networkType() {
        // Fixed network type code; the banner adapter returns a different one.
        return 166;
    }

    @Override
    public void initAdapter(YeahkaInterstitialView adsLayout, YeahkaAdSourceData data) {

    }

    /**
     * Fetches the app listener once and caches it; returns false while the config manager has
     * none, so a later call tries again.
     */
    public boolean checkAdListener(YeahkaInterstitialView adsLayout) {

        if (iAdListener == null) {
            iAdListener = ((IYeahkaAdListenerManager) adsLayout.adsConfigManager).getAdListener();
            return iAdListener != null;
        }

        return true;
    }

    @Override
    public void onADReceive() {
        YeahkaLogUtil.d(TAG + "onAdReceive");

        // stopAdCountdown is not overridden here, so the base class version runs.
        stopAdCountdown();

        final YeahkaInterstitialView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) return;

        adsLayout.stopCountDown();
        // Only the fill is reported; the app listener gets no onADReceive from this adapter.
        super.pushOnFill(adsLayout, ration);
    }

    @Override
    public void onADPresent() {
        YeahkaLogUtil.d(TAG + "onADPresent");

        final YeahkaInterstitialView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) return;

        super.pushOnShow(adsLayout, ration);

        if (checkAdListener(adsLayout))
            adsLayout.post(new Runnable() {
                @Override
                public void run() {
                    iAdListener.onADPresent();
                }
            });
    }

    @Override
    public void onADClicked() {
        YeahkaLogUtil.d(TAG + "onADClicked");

        final YeahkaInterstitialView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) return;

        super.pushOnclick(adsLayout, ration);

        if (checkAdListener(adsLayout))
            adsLayout.post(new Runnable() {
                @Override
                public void run() {
                    iAdListener.onADClicked();
                }
            });
    }

    /**
     * 当广告点击离开应用时调用
     */
    @Override
    public void onADLeftApplication() {
        YeahkaLogUtil.d(TAG + "onADLeftApplication");
    }

    @Override
    public void onADClose() {
        YeahkaLogUtil.d(TAG + "onADClose");

        final YeahkaInterstitialView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) return;

        // The host is marked closed before it is removed; removal only happens when it still has a
        // parent.
        adsLayout.setClosed(true);
        // 清理view
        if (adsLayout.getParent() != null)
            ((ViewGroup) adsLayout.getParent()).removeView(adsLayout);

        // The app listener is told after the view is detached.
        if (checkAdListener(adsLayout))
            adsLayout.post(new Runnable() {
                @Override
                public void run() {
                    iAdListener.onADClose();
                }
            });
    }

    @Override
    public void onADDismissed() {
        YeahkaLogUtil.d(TAG + "onADDismissed");
    }

    @Override
    public void onNoAD(final YKAdMessage errorMessage) {
        if (errorMessage != null)
            YeahkaLogUtil.d(TAG + "onNoAds : code" + errorMessage.getCode() + "\tmsg: " + errorMessage.getMsg());

        final YeahkaInterstitialView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) return;

        // Without a listener neither rotation nor notification happens.
        if (checkAdListener(adsLayout)) {
            // 轮询
            if (hasNext()) {
                // hasNext comes from the base adapter here; rotateDelay(0) switches at once and
                // the listener is not told of this failure.
                adsLayout.rotateDelay(0);
                return;
            }

            // 没有下一轮广告 处理
            adsLayout.post(new Runnable() {
                @Override
                public void run() {
                    iAdListener.onNoAD(errorMessage);
                }
            });
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Ticks are only logged, never forwarded.
        YeahkaLogUtil.d(TAG + "onTick : " + millisUntilFinished);
    }
}
