/*
 * Handles the result of a TT express interstitial request for an InterstitialLoader. A successful
 * load keeps only the first ad in loader.ttAd, attaches an interaction listener and starts
 * render(). Receive is reported to the loader's callback only once rendering succeeds. Later show,
 * click and dismiss events map onto open plus exposure, click and close. Tracking URLs come from
 * the config captured at construction.
 */
package com.zenretra.interstitial.loader;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zenretra.ads.model.AdConfig;

import java.util.List;

final class TtExpressAdListener implements TTAdNative.NativeExpressAdListener {
    final InterstitialLoader loader;
    /**
     * Captured for each request, so tracking goes to the URLs of the config that started this load
     * even if the loader's config changes later.
     */
    final AdConfig config;

    TtExpressAdListener(InterstitialLoader loader, AdConfig config) {
        this.loader = loader;
        this.config = config;
    }

    @Override
    public final void onError(int code, String message) {
        // Load errors and render failures share one format: code 12 with message X becomes noAd,
        // error code:12 errorMsg:X.
        if (loader.callback != null) {
            loader.callback.onFail("noAd, error code:" + code + " errorMsg:" + message);
        }
    }

    @Override
    public final void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // A null or empty list fails with 7017; when several ads arrive only the first is kept,
        // and any earlier loader.ttAd is replaced.
        if (ads != null && ads.size() != 0) {
            loader.ttAd = ads.get(0);
            // The interaction listener is set before render(), so it is in place when the SDK
            // delivers the render result for onReceive to fire.
            loader.ttAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                @Override
                public final void onAdClicked(View view, int type) {
                    if (loader.callback != null) {
                        loader.callback.onClick();
                    }
                    InterstitialLoader.fireTrackingUrls(config.clickUrls);
                }

                @Override
                public final void onAdShow(View view, int type) {
                    // Showing counts as both open and exposure, as in the Baidu and house
                    // listeners.
                    if (loader.callback != null) {
                        loader.callback.onOpen();
                        loader.callback.onExposure();
                    }
                    InterstitialLoader.fireTrackingUrls(config.exposureUrls);
                }

                @Override
                public final void onRenderFail(View view, String msg, int code) {
                    if (loader.callback != null) {
                        loader.callback.onFail("noAd, error code:" + code + " errorMsg:" + msg);
                    }
                }

                @Override
                public final void onRenderSuccess(View view, float px, float dp) {
                    if (loader.callback != null) {
                        loader.callback.onReceive();
                    }
                    InterstitialLoader.fireTrackingUrls(config.receiveUrls);
                    InterstitialLoader.fireTrackingUrls(config.renderUrls);
                }

                @Override
                public final void onAdDismiss() {
                    if (loader.callback != null) {
                        loader.callback.onClose();
                    }
                }
            });
            loader.ttAd.render();
        } else {
            if (loader.callback != null) {
                loader.callback.onFail("Request error 7017");
            }
        }
    }
}
