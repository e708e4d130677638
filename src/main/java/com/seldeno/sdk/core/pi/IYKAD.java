/*
 * Ad contract; AdContentRunnable is what invokes getAdContent on it.
 */
package com.seldeno.sdk.core.pi;

public interface IYKAD {
    public void loadNextAd();

    public void getAdContent();
}
