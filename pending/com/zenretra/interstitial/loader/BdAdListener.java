/*
 * Relays Baidu interstitial events to the owning InterstitialLoader, forwarding each one to the
 * loader's callback when one is set. Ready, present and click events also fire the matching
 * tracking URL lists from the loader's config through the shared static sender. Ready fires both
 * the receive and render lists, and present maps to both the open and exposure callbacks. Dismiss
 * and failure fire no URLs.
 */
package com.zenretra.interstitial.loader;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;

final class BdAdListener implements InterstitialAdListener {
    /**
     * Callback and config are read from the loader at each event, so replacing either on the
     * loader takes effect for the next event.
     */
    final InterstitialLoader loader;

    BdAdListener(InterstitialLoader loader) {
        this.loader = loader;
    }

    public final void onAdReady() {
        if (loader.callback != null) {
            loader.callback.onReceive();
        }
        InterstitialLoader.fireTrackingUrls(loader.config.receiveUrls);
        InterstitialLoader.fireTrackingUrls(loader.config.renderUrls);
    }

    public final void onAdPresent() {
        if (loader.callback != null) {
            loader.callback.onOpen();
            loader.callback.onExposure();
        }
        InterstitialLoader.fireTrackingUrls(loader.config.exposureUrls);
    }

    public final void onAdClick(InterstitialAd interstitialAd) {
        if (loader.callback != null) {
            loader.callback.onClick();
        }
        InterstitialLoader.fireTrackingUrls(loader.config.clickUrls);
    }

    public final void onAdDismissed() {
        if (loader.callback != null) {
            loader.callback.onClose();
        }
    }

    public final void onAdFailed(String msg) {
        if (loader.callback != null) {
            loader.callback.onFail(msg);
        }
    }
}
