/*
 * Relays house-network interstitial events to the owning InterstitialLoader with the same mapping
 * as BdAdListener. The callback is called only when set, and ready, present and click also fire
 * the config's receive and render, exposure and click URL lists. Present maps to both open and
 * exposure, while failure and dismiss fire no URLs.
 */
package com.zenretra.interstitial.loader;

import com.zenretra.hads.ad.interstitial.HadsAdListener;

final class HadsAdListenerImpl implements HadsAdListener {

    /**
     * The loader's callback and config are read at each event rather than captured, so later
     * changes on the loader apply.
     */
    final InterstitialLoader loader;

    HadsAdListenerImpl(InterstitialLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onAdReady() {
        if (loader.callback != null) {
            loader.callback.onReceive();
        }
        InterstitialLoader.fireTrackingUrls(loader.config.receiveUrls);
        InterstitialLoader.fireTrackingUrls(loader.config.renderUrls);
    }

    @Override
    public final void onAdPresent() {
        if (loader.callback != null) {
            loader.callback.onOpen();
            loader.callback.onExposure();
        }
        InterstitialLoader.fireTrackingUrls(loader.config.exposureUrls);
    }

    @Override
    public final void onAdClick() {
        if (loader.callback != null) {
            loader.callback.onClick();
        }
        InterstitialLoader.fireTrackingUrls(loader.config.clickUrls);
    }

    @Override
    public final void onAdFailed(String msg) {
        if (loader.callback != null) {
            loader.callback.onFail(msg);
        }
    }

    @Override
    public final void onAdDismissed() {
        if (loader.callback != null) {
            loader.callback.onClose();
        }
    }
}
