/*
 * Runs one interstitial ad source on the ad SDK's UnifiedInterstitialAD. load registers the
 * adapter only when that SDK class can be found, and handle builds and loads an ad from the
 * current ration's media and slot ids. The SDK's listener callbacks are forwarded to this class's
 * own methods, which notify the aggregate listener taken from the view's config manager and report
 * request, fill, response, show and click through the base-class push methods. handle, the
 * callbacks and clean all share the unifiedInterstitialAD field.
 */
package com.seldeno.sdk.channel.ykgdt;

import android.app.Activity;

import com.seldeno.sdk.core.YeahakAdAdapter;
import com.seldeno.sdk.core.ads.interstitial.YeahkaInterstitialView;
import com.seldeno.sdk.core.constants.YKAdMessage;
import com.seldeno.sdk.core.managers.YeahkaChannelRegistryManager;
import com.seldeno.sdk.core.model.YeahkaAdSourceData;
import com.seldeno.sdk.core.pi.IYeahkaAdListener;
import com.seldeno.sdk.core.pi.IYeahkaAdListenerManager;
import com.seldeno.sdk.core.ykutil.YeahkaLogUtil;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public class GdtInterstitialAdapter extends YeahakAdAdapter<YeahkaInterstitialView> {
    private UnifiedInterstitialAD unifiedInterstitialAD = null;
    private IYeahkaAdListener iAdListener;
    private static final String TAG = "优量汇插屏广告:";
    private final GDTDownloadConfirmListener gdtDownloadConfirmListener = new GDTDownloadConfirmListener();

    @Override
    public void load(YeahkaChannelRegistryManager registry) {
        try {
            // Probing for the SDK class first means that, when the SDK is not bundled, super.load
            // is skipped and the adapter stays unregistered; only ClassNotFoundException is
            // caught.
            Class.forName("com.qq.e.ads.interstitial2.UnifiedInterstitialAD");
            super.load(registry);
        } catch (ClassNotFoundException e) {
            YeahkaLogUtil.e(TAG + "未导入 failed e = " + e.toString());
        }
    }

    @Override
    public void handle() {
        super.handle();
        YeahkaLogUtil.d("开始加载" + TAG);

        // The view and its activity are both held weakly; if either has been collected, the
        // request is dropped without any no-ad report.
        YeahkaInterstitialView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
        Activity activity = adsLayout.activityReference.get();
        if (activity == null) {
            return;
        }

        // An ad left over from an earlier handle call is closed and destroyed before it is
        // replaced, so at most one SDK ad object is alive per adapter.
        if (unifiedInterstitialAD != null) {
            unifiedInterstitialAD.close();
            unifiedInterstitialAD.destroy();
            unifiedInterstitialAD = null;
        }

        // Called here to cache the listener before any callback needs it; the boolean result is
        // ignored.
        checkAggAdListener();
        pushOnReq(adsLayout,ration);

        YeahkaLogUtil.d(TAG + ration.mapper_dsp_media_id + "\t" + ration.mapper_dsp_slot_id);

        GDTInitHelper.init(activity, ration.mapper_dsp_media_id);

        unifiedInterstitialAD = new UnifiedInterstitialAD(activity, ration.mapper_dsp_slot_id, new UnifiedInterstitialADListener() {

            @Override
            public void onADReceive() {
                adReceive();
            }

            @Override
            public void onVideoCached() {
                videoCached();
            }

            @Override
            public void onNoAD(AdError adError) {
                noAd(adError);
            }

            @Override
            public void onADOpened() {
                adOpened();
            }

            @Override
            public void onADExposure() {
                adExposure();
            }

            @Override
            public void onADClicked() {
                adClicked();
            }

            @Override
            public void onADLeftApplication() {
                adLeftApplication();
            }

            @Override
            public void onADClosed() {
                adClosed();
            }
        });

        // loadAD starts the request; the ad is shown by adReceive once one arrives, so the show
        // here runs only for an ad that is already loaded.
        unifiedInterstitialAD.loadAD();

        if (unifiedInterstitialAD != null && unifiedInterstitialAD.isValid()) {
            unifiedInterstitialAD.show();
        }
    }

    @Override
    public void timeOut() {
        // A timeout is reported as a no-ad with code -1, so it follows the same rotate-or-fail
        // path as an SDK failure.
        noAd(new AdError(-1, TAG + "请求超时"));
    }

    @Override
    public void initAdapter(YeahkaInterstitialView adsView, YeahkaAdSourceData adSourceData) {

    }

    @Override
    protected int networkType() {
        // Same key under which GdtModuleManager registers this class.
        return 156;
    }


    public void adReceive() {
        YeahkaLogUtil.d(TAG + " onAdReceive");

        // The base-class countdown is stopped before showing, so the timeout cannot fire for an ad
        // that has already arrived; the view's own countdown is stopped further down.
        stopAdCountdown();
        if (unifiedInterstitialAD != null) {
            unifiedInterstitialAD.setDownloadConfirmListener(gdtDownloadConfirmListener);
            unifiedInterstitialAD.show();
        }

        if (checkAggAdListener()) {
            iAdListener.onADReceive();
        }

        YeahkaInterstitialView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
        adsLayout.stopCountDown();
        // Fill is reported only while the view is still alive, but the listener above is notified
        // either way.
        super.pushOnFill(adsLayout,ration);
    }

    public void videoCached() {
        YeahkaLogUtil.d(TAG + "onVideoCached");
    }

    public void noAd(AdError adError) {
        YeahkaLogUtil.e(TAG + " onNoAds" + "code = " + adError.getErrorCode() + " msg =" + adError.getErrorMsg());

        YeahkaInterstitialView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }

        if (checkAggAdListener()) {
            // While another source remains, the view rotates with zero delay; only the last source
            // reports onNoAD with code 10000. If no listener can be found, nothing is reported.
            if (!hasNext()) {
                iAdListener.onNoAD(new YKAdMessage(10000, "onNoAds"));
            } else {
                adsLayout.rotateDelay(0);
            }
        }

    }

    public void adOpened() {
        YeahkaLogUtil.d(TAG + "adOpened");
    }

    public void adExposure() {
        YeahkaLogUtil.d(TAG + "adExposure");

        YeahkaInterstitialView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }

        // Response and show are both counted at exposure, not at receive, and only when a listener
        // exists.
        if (checkAggAdListener()) {
            iAdListener.onADPresent();
            super.pushOnResp(adsLayout, ration);
            super.pushOnShow(adsLayout, ration);
        }

    }

    public void adClicked() {
        YeahkaLogUtil.d(TAG + "adClicked");
        YeahkaInterstitialView adsLayout = adsLayoutReference.get();
        if (adsLayout == null) {
            return;
        }
        if (checkAggAdListener()) {
            iAdListener.onADClicked();
            super.pushOnclick(adsLayout,ration);
        }
    }

    public void adLeftApplication() {
        YeahkaLogUtil.d(TAG + "adLeftApplication");
        if (checkAggAdListener()) {
            iAdListener.onADLeftApplication();
        }
    }

    public void adClosed() {
        YeahkaLogUtil.d(TAG + "adClosed");

        YeahkaInterstitialView adsLayout = adsLayoutReference.get();
        if (adsLayout != null) {
            adsLayout.setClosed(true);
        }

        if (checkAggAdListener()) {
            iAdListener.onADClose();
        }
        YeahkaLogUtil.d("Gdt Interstitial onADClosed");
    }

    @Override
    public void clean() {
        super.clean();
        if (unifiedInterstitialAD != null) {
            // Nulling the field means a later handle call builds a fresh ad without trying to
            // close this one.
            unifiedInterstitialAD.destroy();
            unifiedInterstitialAD = null;
        }
    }

    // Lazily fetches the ad listener from the view's config manager.
    private boolean checkAggAdListener() {
        if (iAdListener == null) {
            YeahkaInterstitialView adsLayout = adsLayoutReference.get();
            if (adsLayout == null) {
                return false;
            }
            iAdListener = ((IYeahkaAdListenerManager) adsLayout.adsConfigManager).getAdListener();
            if (iAdListener == null) {
                return false;
            }
        }
        return true;
    }

}
