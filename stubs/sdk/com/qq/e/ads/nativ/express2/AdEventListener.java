package com.qq.e.ads.nativ.express2;

/** Stand-in for the GDT (Tencent ads) SDK com.qq.e, which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public interface AdEventListener {
    default void onClick() {
    }

    default void onExposed() {
    }

    default void onRenderSuccess() {
    }

    default void onRenderFail() {
    }

    default void onAdClosed() {
    }
}
