package com.milavia.xm.ad;

/** Stand-in for the Funshion ad SDK (here under com.milavia.xm.ad), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class FSThirdAd {
}
