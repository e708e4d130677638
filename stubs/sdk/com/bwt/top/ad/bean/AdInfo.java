package com.bwt.top.ad.bean;

/** Stand-in for the mihuatang ad SDK (com.bwt.top), which no registry serves: reaches no ad network or host; see stubs/sdk/standin/AdPlaceholder. */
public class AdInfo {
    private final String adId;

    public AdInfo(String adId) {
        this.adId = adId;
    }

    public String getAdId() {
        return adId;
    }
}
