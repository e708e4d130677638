package com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomBaseLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem;

/** Stand-in for the Pangle/CSJ mediation (GroMore) custom-network bridge, which no registry serves: the base the app's custom adapters extend; what they call back is kept for the mediation to read. */
public abstract class MediationCustomRewardVideoLoader extends MediationCustomBaseLoader {
    private MediationRewardItem rewardItem;

    public abstract void showAd(Activity activity);

    public final void callRewardVideoAdShow() {
        event("show");
    }

    public final void callRewardVideoAdClick() {
        event("click");
    }

    public final void callRewardVideoAdClosed() {
        event("close");
    }

    public final void callRewardVideoComplete() {
        event("complete");
    }

    public final void callRewardVideoError() {
        event("error");
    }

    public final void callRewardVideoSkippedVideo() {
        event("skip");
    }

    public final void callRewardVideoRewardVerify(MediationRewardItem item) {
        rewardItem = item;
        event("reward");
    }

    public MediationRewardItem getRewardItem() {
        return rewardItem;
    }
}
