package com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomBaseLoader;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Pangle/CSJ mediation (GroMore) custom-network bridge, which no registry serves: the base the app's custom adapters extend; what they call back is kept for the mediation to read. */
public abstract class MediationCustomNativeLoader extends MediationCustomBaseLoader {
    private final List<MediationCustomNativeAd> ads = new ArrayList<>();

    public final void callLoadSuccess(List<? extends MediationCustomNativeAd> list) {
        ads.clear();
        if (list != null) {
            ads.addAll(list);
        }
        callLoadSuccess(0);
    }

    public List<MediationCustomNativeAd> getAds() {
        return ads;
    }
}
