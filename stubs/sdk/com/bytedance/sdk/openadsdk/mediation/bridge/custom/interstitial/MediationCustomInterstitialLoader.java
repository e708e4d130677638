package com.bytedance.sdk.openadsdk.mediation.bridge.custom.interstitial;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomBaseLoader;

/** Stand-in for the Pangle/CSJ mediation (GroMore) custom-network bridge, which no registry serves: the base the app's custom adapters extend; what they call back is kept for the mediation to read. */
public abstract class MediationCustomInterstitialLoader extends MediationCustomBaseLoader {
    public abstract void showAd(Activity activity);

    public final void callInterstitialShow() {
        event("show");
    }

    public final void callInterstitialAdClick() {
        event("click");
    }

    public final void callInterstitialClosed() {
        event("close");
    }
}
