package com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash;

import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomBaseLoader;

/** Stand-in for the Pangle/CSJ mediation (GroMore) custom-network bridge, which no registry serves: the base the app's custom adapters extend; what they call back is kept for the mediation to read. */
public abstract class MediationCustomSplashLoader extends MediationCustomBaseLoader {
    public abstract void showAd(ViewGroup container);

    public final void callSplashAdShow() {
        event("show");
    }

    public final void callSplashAdClicked() {
        event("click");
    }

    public final void callSplashAdSkip() {
        event("skip");
    }

    public final void callSplashAdDismiss() {
        event("dismiss");
    }
}
