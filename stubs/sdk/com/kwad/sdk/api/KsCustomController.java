package com.kwad.sdk.api;

/** Stand-in for the Kuaishou ad SDK (com.kwad.sdk), which no registry serves: the app's say over what device data the SDK may read; by default it may. */
public class KsCustomController {

    public boolean canUseNetworkState() {
        return true;
    }
}
