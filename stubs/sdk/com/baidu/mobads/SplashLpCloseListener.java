package com.baidu.mobads;

/** Stand-in for the older API of the Baidu ad SDK (com.baidu.mobads), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public interface SplashLpCloseListener extends SplashAdListener {
    void onLpClosed();

    /** Heard on a load without showing (the SplashAd's fetch-only mode). */
    default void onADLoaded() {
    }
}
