package com.zaltelio.core.bean;

/** Stand-in for the Ubix UMN ad SDK (com.zaltelio), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class UMNAdInfo {
    private final String ecpm;

    public UMNAdInfo(String ecpm) {
        this.ecpm = ecpm;
    }

    /** The placeholder ads are not bid on: the price is empty. */
    public String getEcpm() {
        return ecpm;
    }
}
