package com.baidu.mobads.sdk.api;

/** Stand-in for the Baidu ad SDK (com.baidu.mobads), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public interface SplashInteractionListener {
    default void onADLoaded() {
    }

    default void onAdFailed(String reason) {
    }

    default void onAdPresent() {
    }

    default void onAdExposed() {
    }

    default void onAdClick() {
    }

    default void onAdDismissed() {
    }

    default void onAdSkip() {
    }

    default void onLpClosed() {
    }

    default void onAdCacheSuccess() {
    }

    default void onAdCacheFailed() {
    }
}
