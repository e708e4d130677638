package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

/** Stand-in for the GDT (Tencent ads) SDK com.qq.e, which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public interface UnifiedInterstitialMediaListener {
    default void onVideoInit() {
    }

    default void onVideoLoading() {
    }

    default void onVideoReady(long videoDuration) {
    }

    default void onVideoStart() {
    }

    default void onVideoPause() {
    }

    default void onVideoComplete() {
    }

    default void onVideoError(AdError error) {
    }

    default void onVideoPageOpen() {
    }

    default void onVideoPageClose() {
    }
}
