package com.bytedance.sdk.openadsdk.mediation;

/** Stand-in for the Pangle/CSJ mediation (GroMore) API (com.bytedance.sdk.openadsdk.mediation), which no registry serves: reaches no ad network. */
public class MediationConstant {
    public enum AdIsReadyStatus {
        AD_IS_READY, AD_IS_NOT_READY, AD_IS_EXPIRED
    }
}
