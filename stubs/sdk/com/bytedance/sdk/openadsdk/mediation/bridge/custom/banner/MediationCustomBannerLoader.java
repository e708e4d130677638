package com.bytedance.sdk.openadsdk.mediation.bridge.custom.banner;

import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomBaseLoader;

/** Stand-in for the Pangle/CSJ mediation (GroMore) custom-network bridge, which no registry serves: the base the app's custom adapters extend; what they call back is kept for the mediation to read. */
public abstract class MediationCustomBannerLoader extends MediationCustomBaseLoader {
    public abstract View getAdView();

    public final void callBannerAdShow() {
        event("show");
    }

    public final void callBannerAdClick() {
        event("click");
    }

    public final void callBannerAdClosed() {
        event("close");
    }
}
