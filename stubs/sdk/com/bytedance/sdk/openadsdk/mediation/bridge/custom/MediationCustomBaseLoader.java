package com.bytedance.sdk.openadsdk.mediation.bridge.custom;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;

import java.util.Map;

/** Stand-in for the Pangle/CSJ mediation (GroMore) custom-network bridge, which no registry serves: the base the app's custom adapters extend; what they call back is kept for the mediation to read. */
public abstract class MediationCustomBaseLoader {
    /** What the mediation hears from one custom adapter. */
    public interface Callback {
        void onLoadSuccess(double ecpm);

        void onLoadFail(int code, String message);

        void onEvent(String event);
    }

    private MediationCustomServiceConfig config;
    private Callback callback;

    /** Set by the mediation before it calls load. */
    public void bind(MediationCustomServiceConfig config, Callback callback) {
        this.config = config;
        this.callback = callback;
    }

    public abstract void load(Context context, AdSlot adSlot, MediationCustomServiceConfig config);

    public int getBiddingType() {
        return config == null ? 0 : config.getBiddingType();
    }

    public boolean isBidding() {
        return getBiddingType() == 1;
    }

    public boolean isClientBidding() {
        return getBiddingType() == 1;
    }

    public boolean isServerBidding() {
        return getBiddingType() == 2;
    }

    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        return MediationConstant.AdIsReadyStatus.AD_IS_READY;
    }

    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public final void callLoadSuccess() {
        callLoadSuccess(0);
    }

    public final void callLoadSuccess(double ecpm) {
        if (callback != null) {
            callback.onLoadSuccess(ecpm);
        }
    }

    public final void callLoadFail(int code, String message) {
        if (callback != null) {
            callback.onLoadFail(code, message);
        }
    }

    protected final void event(String event) {
        if (callback != null) {
            callback.onEvent(event);
        }
    }
}
