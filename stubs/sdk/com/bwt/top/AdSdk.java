package com.bwt.top;

import android.content.Context;

/** Stand-in for the mihuatang ad SDK (com.bwt.top), which no registry serves: reaches no ad network or host; see stubs/sdk/standin/AdPlaceholder. */
public class AdSdk {
    private static final AdSdk INSTANCE = new AdSdk();
    private volatile String appId;
    private String baseHttp;
    private String oaid;

    public static AdSdk getInstance() {
        return INSTANCE;
    }

    /** Kept, never called: the stand-in asks no host. */
    public void setBaseHttp(String baseHttp) {
        this.baseHttp = baseHttp;
    }

    public void setOAID(String oaid) {
        this.oaid = oaid;
    }

    public void init(Context context, String appId) {
        this.appId = appId;
    }

    public boolean isInitialized() {
        return appId != null && !appId.isEmpty();
    }
}
