package com.kwad.sdk.api;

import android.content.Context;
import android.text.TextUtils;

/** Stand-in for the Kuaishou ad SDK (com.kwad.sdk), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class KsAdSDK {
    private static Context context;

    /** Starts the SDK; fails on an empty app id, as the real one does. */
    public static boolean init(Context context, SdkConfig config) {
        if (context == null || config == null || TextUtils.isEmpty(config.appId)) {
            return false;
        }
        KsAdSDK.context = context.getApplicationContext();
        return true;
    }

    /** null before init, as the real SDK answers. */
    public static KsLoadManager getLoadManager() {
        return context == null ? null : new KsLoadManager(context);
    }
}
