/*
 * Holds the splash listener that SplashManager reads and notifies through onNoAD when it has no
 * usable ration.
 */
package com.seldeno.sdk.core.pi;

import com.seldeno.sdk.core.ads.splash.IYKSplashAdListener;

public interface IYKSplashManager {
    void setSplashAdListener(IYKSplashAdListener listener);

    IYKSplashAdListener getSplashAdListener();
}
