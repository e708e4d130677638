/*
 * Setter and getter for the IYeahkaAdListener that the banner and interstitial managers notify.
 */
package com.seldeno.sdk.core.pi;

public interface IYeahkaAdListenerManager {
    void setAdListener(IYeahkaAdListener listener);

    IYeahkaAdListener getAdListener();
}
