/*
 * Event reporting the name of a splash ad that failed to load.
 */
package com.lormevio.accounting.busEvents;

public class SplashAdLoadFailed {
    public final String adName;

    public SplashAdLoadFailed(String adName) {
        this.adName = adName;
    }
}
