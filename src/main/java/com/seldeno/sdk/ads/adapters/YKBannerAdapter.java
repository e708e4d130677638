/*
 * Adapts a banner ad source to the SDK's adapter and listener contracts. handle builds a
 * YeahkaBanner on the UI thread, sized from the host YeahkaBannerView, adds it to that view and
 * registers this adapter as its listener. The banner's callbacks come back here: fill, show and
 * click are reported through the base push methods and forwarded, posted to the host view, to an
 * app listener fetched lazily from the layout's config manager. A no-ad or timeout either rotates
 * to the next source at once or forwards onNoAD. clean destroys the banner.
 */
package com.seldeno.sdk.ads.adapters;

import android.app.Activity;

import com.seldeno.sdk.ads.view.YeahkaBanner;
import com.seldeno.sdk.core.YeahakAdAdapter;
import com.seldeno.sdk.core.ads.banner.YeahkaBannerView;
import com.seldeno.sdk.core.constants.YKAdMessage;
import com.seldeno.sdk.core.managers.YeahkaChannelRegistryManager;
import com.seldeno.sdk.core.model.YeahkaAdSourceData;
import com.seldeno.sdk.core.pi.IYeahkaAdListener;
import com.seldeno.sdk.core.pi.IYeahkaAdListenerManager;
import com.seldeno.sdk.core.ykutil.YeahkaLogUtil;
import com.seldeno.sdk.core.ykview.YKAdsLayout;

import java.util.Hashtable;

public class YKBannerAdapter extends YeahakAdAdapter<YeahkaBannerView> implements IYeahkaAdListener {
    /**
     * Prefix of every log line from this adapter.
     */
    private static final String TAG = "聚量Banner广告：";
    /**
     * Created inside handle's UI runnable; destroyed and nulled in clean.
     */
    private YeahkaBanner banner = null;
    /**
     * Cached by checkAdListener; once non-null it is never re-read.
     */
    private IYeahkaAdListener iAdListener = null; // banner adapter 监听

    @Override
    public void load(YeahkaChannelRegistryManager registry) {
        // Exceptions from the base load are logged and swallowed, so the caller never sees them.
        try {
            super.load(registry);
        } catch (Exception e) {
            YeahkaLogUtil.e(TAG + "failed e = " + e.toString());
            return;
        }
    }

    @Override
    public void handle() {
        super.handle();

        YeahkaLogUtil.e("开始加载" + TAG);

        // The host view or its activity may already be gone; then no banner is built and no
        // callback will come.
        final YeahkaBannerView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) return;

        final Activity activity = adsLayout.activityReference.get();
        if (activity == null) return;

        // The banner is created and attached on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the host view is gone by the time this runs, radius stays 0 and the size
                // table stays empty, e.g. a host with expressViewWidth 320 gives "width" 320.0f.
                float radius = 0;
                final Hashtable<String, Float> size = new Hashtable<>();
                final YeahkaBannerView adView = adsLayoutReference.get();
                if (adView != null) {
                    radius = adView.radius;
                    size.put("width", (float) adView.expressViewWidth);
                    size.put("height", (float) adView.expressViewHeight);
                }

                banner = new YeahkaBanner(activity, ration.appKey, ration.adid, size, radius);

                if (adView != null) {
                    adView.addView(banner);
                }

                // The listener is set after the banner is attached.
                banner.setAggAdListener(YKBannerAdapter.this);
            }
        });
    }

    @Override
    public void clean() {
        super.clean();
        if (banner != null) {
            banner.destroy();
            banner = null;
        }
    }

    @Override
    public int networkType() {
        // Fixed network type code; the interstitial adapter returns a different one.
        return 161;
    }

    @Override
    public void initAdapter(YeahkaBannerView adsLayout, YeahkaAdSourceData data) {
    }

    @Override
    public void startAdCountdown() {
    }

    @Override
    public void stopAdCountdown() {
    }

    @Override
    public void timeOut() {
        // A timeout goes through onNoAD with code -1, so it rotates or notifies like a real
        // no-fill.
        onNoAD(new YKAdMessage(-1, TAG + "请求超时"));
    }

    @Override
    public void onADReceive() {
        YeahkaLogUtil.d(TAG + "onADReceive");

        // stopAdCountdown is empty here; the countdown is stopped through the host view on the
        // next lines.
        stopAdCountdown();

        final YeahkaBannerView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) return;

        adsLayout.stopCountDown();
        // The fill is reported before the app listener is told.
        super.pushOnFill(adsLayout, ration);

        // post delivers the callback on the host view's UI thread.
        if (checkAdListener(adsLayout))
            adsLayout.post(new Runnable() {
                @Override
                public void run() {
                    iAdListener.onADReceive();
                }
            });
    }

    @Override
    public void onADClose() {

    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADPresent() {
        YeahkaLogUtil.d(TAG + "onAdPresent");

        final YeahkaBannerView adsLayout = adsLayoutReference.get();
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

        final YeahkaBannerView adsLayout = adsLayoutReference.get();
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

    @Override
    public void onADDismissed() {
        YeahkaLogUtil.d(TAG + "onADDismissed");

        final YeahkaBannerView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) return;

        if (checkAdListener(adsLayout))
            adsLayout.post(new Runnable() {
                @Override
                public void run() {
                    iAdListener.onADDismissed();
                }
            });
    }

    @Override
    public void onNoAD(final YKAdMessage errorMessage) {
        // A null message only skips the log; it is still forwarded as null.
        if (errorMessage != null)
            YeahkaLogUtil.e(TAG + "onNoAD  code " + errorMessage.getCode() + "\t" + "msg" + errorMessage);

        final YeahkaBannerView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) return;

        // Rotation and notification both depend on a listener; without one nothing further
        // happens.
        if (checkAdListener(adsLayout)) {
            // 轮询
            if (adsLayout.getManager().hasNext()) {
                // 立刻进行轮播
                adsLayout.rotateDelay(0);
                return;
            }

            adsLayout.post(new Runnable() {
                @Override
                public void run() {
                    iAdListener.onNoAD(errorMessage);
                }
            });

        }
    }

    /**
     * 检查聚量为每个广告设置的监听器是否空
     */
    public boolean checkAdListener(YKAdsLayout mAdLayout) {
        // Casts the config manager, which throws ClassCastException if it does not implement
        // IYeahkaAdListenerManager; returns false while it has no listener, so the next call asks
        // again.
        if (iAdListener == null) {
            iAdListener = ((IYeahkaAdListenerManager) mAdLayout.adsConfigManager).getAdListener();
            return iAdListener != null;
        }

        return true;
    }

    @Override
    public void onTick(final long millisUntilFinished) {
        // Forwards the remaining milliseconds unchanged.
        final YeahkaBannerView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) return;
        if (checkAdListener(adsLayout))
            adsLayout.post(new Runnable() {
                @Override
                public void run() {
                    iAdListener.onTick(millisUntilFinished);
                }
            });
    }
}
