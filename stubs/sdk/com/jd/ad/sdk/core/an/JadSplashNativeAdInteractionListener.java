package com.jd.ad.sdk.core.an;

import android.view.View;

/** Stand-in for the JD ad SDK (com.jd.ad.sdk), which no registry serves: the events of a registered self-rendered splash ad. */
public interface JadSplashNativeAdInteractionListener {
    void nativeAdBecomeVisible(JadNativeAd ad);

    void nativeAdDidClick(JadNativeAd ad, View view);

    void nativeAdDidClose(JadNativeAd ad, View view);

    void nativeAdForSplashCountdown(JadNativeAd ad, int countdown);
}
