package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class TTAdManager {
    private final Context context;

    TTAdManager(Context context) {
        this.context = context;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /** Asks for nothing: the stand-in reads no phone state. */
    public void requestPermissionIfNecessary(Context context) {
    }

    public String getSDKVersion() {
        return "standin";
    }
}
