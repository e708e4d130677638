package com.qq.e.ads.nativ.express2;

/** Stand-in for the GDT (Tencent ads) SDK com.qq.e, which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public interface MediaEventListener {
    default void onVideoCache() {
    }

    default void onVideoStart() {
    }

    default void onVideoResume() {
    }

    default void onVideoPause() {
    }

    default void onVideoComplete() {
    }

    default void onVideoError() {
    }
}
