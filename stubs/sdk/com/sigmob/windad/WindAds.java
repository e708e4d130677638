package com.sigmob.windad;

import android.content.Context;

/** Stand-in for the Sigmob ad SDK (com.sigmob.windad), which no registry serves: starting the SDK keeps the app's context. */
public class WindAds {
    private static final WindAds ads = new WindAds();
    private Context context;

    public static WindAds sharedAds() {
        return ads;
    }

    public void setAdult(boolean adult) {
    }

    public void setPersonalizedAdvertisingOn(boolean on) {
    }

    public boolean startWithOptions(Context context, WindAdOptions options) {
        this.context = context.getApplicationContext();
        return true;
    }

    /** The context given at start, or null before. */
    public Context getContext() {
        return context;
    }
}
