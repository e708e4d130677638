/*
 * Loads a banner from the ad SDK into a YeahkaBannerView and relays the SDK's events to the
 * aggregator's listener and to the base class's request, response, show and click pushes. load
 * goes ahead only when the SDK banner class can be found. handle then builds a UnifiedBannerView
 * whose listener forwards each event to the method of the same name here. When an ad arrives, the
 * banner replaces the container's children. When there is no fill, the container rotates to its
 * next source or reports failure. The container comes from a reference that may return null, so
 * each callback checks it first.
 */
package com.seldeno.sdk.channel.ykgdt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.widget.FrameLayout;

import com.seldeno.sdk.core.YeahakAdAdapter;
import com.seldeno.sdk.core.ads.banner.YeahkaBannerView;
import com.seldeno.sdk.core.constants.YKAdMessage;
import com.seldeno.sdk.core.managers.YeahkaChannelRegistryManager;
import com.seldeno.sdk.core.model.YeahkaAdSourceData;
import com.seldeno.sdk.core.pi.IYeahkaAdListener;
import com.seldeno.sdk.core.pi.IYeahkaAdListenerManager;
import com.seldeno.sdk.core.ykutil.YKUiUtil;
import com.seldeno.sdk.core.ykutil.YeahkaLogUtil;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public class GdtBannerAdapter extends YeahakAdAdapter<YeahkaBannerView> {
    /**
     * A new view is created on each handle call and kept so that onADReceive can attach it and
     * clean can destroy it.
     */
    private UnifiedBannerView unifiedBannerView = null;
    /**
     * Fetched lazily from the container's config manager by checkAggAdListener, and cached once it
     * is non-null.
     */
    private IYeahkaAdListener iAdListener = null;
    private final GDTDownloadConfirmListener gdtDownloadConfirmListener = new GDTDownloadConfirmListener();

    @Override
    public void load(YeahkaChannelRegistryManager registry) {
        // Probing for the SDK class first means that, when the class is absent, the adapter only
        // logs and returns without calling super.load.
        try {
            Class.forName("com.qq.e.ads.banner2.UnifiedBannerView");
            super.load(registry);
        } catch (ClassNotFoundException e) {
            YeahkaLogUtil.e("优量汇包未导入");
        }
    }

    @Override
    public void handle() {
        super.handle();
        YeahkaLogUtil.d("展示优量汇Banner广告");
        YeahkaBannerView yeahkaBannerView = adsLayoutReference.get();
        if (yeahkaBannerView == null) {
            return;
        }
        final Activity activity = yeahkaBannerView.activityReference.get();
        if (activity == null) {
            return;
        }

        // The result is ignored here; the call only caches the listener before any SDK callback
        // needs it.
        checkAggAdListener();
        // The request is reported before the SDK load starts, so it comes ahead of any response,
        // show or click push.
        pushOnReq(yeahkaBannerView, ration);

        UnifiedBannerADListener unifiedBannerADListener = new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                GdtBannerAdapter.this.onNoAD(adError);
            }

            @Override
            public void onADReceive() {
                GdtBannerAdapter.this.onADReceive();
            }

            @Override
            public void onADExposure() {
                GdtBannerAdapter.this.onADExposure();
            }

            @Override
            public void onADClosed() {
                GdtBannerAdapter.this.onADClosed();
            }

            @Override
            public void onADClicked() {
                GdtBannerAdapter.this.onADClicked();
            }

            @Override
            public void onADLeftApplication() {
                GdtBannerAdapter.this.onADLeftApplication();
            }

            @Override
            public void onADOpenOverlay() {
                GdtBannerAdapter.this.onADOpenOverlay();
            }

            @Override
            public void onADCloseOverlay() {
                GdtBannerAdapter.this.onADCloseOverlay();
            }
        };

        YeahkaLogUtil.d("优量汇  banner:" + ration.mapper_dsp_media_id + "\t" + ration.mapper_dsp_slot_id);
        // The ration's media id is passed as the SDK app id, but it only takes effect on the first
        // init in the process.
        GDTInitHelper.init(activity, ration.mapper_dsp_media_id);
        unifiedBannerView = new UnifiedBannerView(activity, ration.mapper_dsp_slot_id, unifiedBannerADListener);
        unifiedBannerView.setRefresh(0);
        unifiedBannerView.loadAD();
    }

    /**
     * Sizes are chosen in this order: the container's expressViewWidth in dp, then the ration's
     * width and height in dp, then the full display width. The two branches that use only a width
     * apply a 6.4:1 ratio, so 640 px wide gives round(640 / 6.4) = 100 px high.
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams(Context context) {
        YeahkaBannerView yeahkaBannerView = adsLayoutReference.get();
        if (yeahkaBannerView != null && yeahkaBannerView.expressViewWidth > 0) {
            int width = YKUiUtil.dp2px(yeahkaBannerView.expressViewWidth);
            int height = Math.round(width / 6.4f);
            return new FrameLayout.LayoutParams(width, height);
        } else if (ration != null && ration.getWidth() > 0) {
            int width = YKUiUtil.dp2px(ration.getWidth());
            int height = YKUiUtil.dp2px(ration.getHeight());
            return new FrameLayout.LayoutParams(width, height);
        } else {
            // This fallback casts the context to Activity, so it needs an Activity context;
            // getSize fills the point with the display size in pixels.
            Point point = new Point();
            ((Activity)context).getWindowManager().getDefaultDisplay().getSize(point);
            return new FrameLayout.LayoutParams(point.x, Math.round((float) point.x / 6.4f));
        }
    }

    public void onNoAD(AdError adError) {
        YeahkaLogUtil.d("Gdt Banner onNoAdscode = " + adError.getErrorCode() + " msg =" + adError.getErrorMsg());
        final YeahkaBannerView yeahkaBannerView = adsLayoutReference.get();
        // With no listener or no container there is no one to notify, so the failure is dropped.
        if (!checkAggAdListener()
                || yeahkaBannerView == null) {
            return;
        }

        // If sources remain, the container rotates at once with a delay of 0; only when none
        // remain is code 10000 reported to the listener.
        if (!hasNext()) {
            iAdListener.onNoAD(new YKAdMessage(10000, "Gdt NoAd."));
        } else {
            yeahkaBannerView.rotateDelay(0);
        }
    }

    /**
     * Returns true when a listener is cached or can be fetched now. It returns false while the
     * container is gone or its manager supplies null, and it tries again on the next call.
     */
    private boolean checkAggAdListener() {
        if (iAdListener == null) {
            YeahkaBannerView yeahkaBannerView = adsLayoutReference.get();
            if (yeahkaBannerView == null) {
                return false;
            }
            iAdListener = ((IYeahkaAdListenerManager)yeahkaBannerView.adsConfigManager).getAdListener();
            return iAdListener != null;
        } else {
            return true;
        }
    }

    public void onADReceive() {
        YeahkaLogUtil.d("onADReceive");
        final YeahkaBannerView yeahkaBannerView = adsLayoutReference.get();
        if (yeahkaBannerView == null) {
            return;
        }

        unifiedBannerView.setDownloadConfirmListener(gdtDownloadConfirmListener);
        // The countdown is stopped and old content is cleared before the new banner is attached,
        // so the container holds only this ad.
        yeahkaBannerView.stopCountDown();
        yeahkaBannerView.removeAllViews();
        yeahkaBannerView.addView(unifiedBannerView, getUnifiedBannerLayoutParams(yeahkaBannerView.getContext()));
        if (checkAggAdListener()) {
            iAdListener.onADReceive();
        }

        // The response is pushed even when no listener could be found.
        super.pushOnResp(yeahkaBannerView, ration);
    }

    public void onADExposure() {
        YeahkaBannerView yeahkaBannerView = adsLayoutReference.get();
        if (yeahkaBannerView != null) {
            // The show is pushed only while the container exists, but the listener is told
            // regardless.
            super.pushOnShow(yeahkaBannerView, ration);
        }
        YeahkaLogUtil.d("Gdt Banner onADExposure");
        if (checkAggAdListener()) {
            iAdListener.onADPresent();
        }
    }

    public void onADClosed() {
        YeahkaLogUtil.d("Gdt Banner onADClosed");
        YeahkaBannerView yeahkaBannerView = adsLayoutReference.get();
        if (yeahkaBannerView != null) {
            // The container is marked closed before the listener hears of the close.
            yeahkaBannerView.setClosed(true);
        }
        if (checkAggAdListener()) {
            iAdListener.onADClose();
        }
    }

    public void onADClicked() {
        YeahkaBannerView yeahkaBannerView = adsLayoutReference.get();
        if (yeahkaBannerView == null) {
            return;
        }
        YeahkaLogUtil.d("Gdt Banner onADClicked");
        if (checkAggAdListener()) {
            // The click is pushed only when a listener exists, unlike the exposure push, which
            // does not depend on the listener.
            iAdListener.onADClicked();
            super.pushOnclick(yeahkaBannerView, ration);
        }
    }

    /**
     * The leave-app and overlay events are only logged.
     */
    public void onADLeftApplication() {
        YeahkaLogUtil.d("Gdt Banner onADLeftApplication");
    }

    public void onADOpenOverlay() {
        YeahkaLogUtil.d("Gdt Banner onADOpenOverlay");
    }

    public void onADCloseOverlay() {
        YeahkaLogUtil.d("Gdt Banner onADCloseOverlay");
    }

    @Override
    public void timeOut() {

    }

    @Override
    public void clean() {
        // The SDK view is destroyed and dropped after the base class cleanup.
        super.clean();
        if (unifiedBannerView != null) {
            unifiedBannerView.destroy();
            unifiedBannerView = null;
        }
    }

    @Override
    protected int networkType() {
        return 151;
    }

    @Override
    public void initAdapter(YeahkaBannerView adView, YeahkaAdSourceData ration) {

    }
}
