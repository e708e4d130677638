package com.bytedance.sdk.openadsdk.mediation.custom;

/** Stand-in for the Pangle/CSJ mediation (GroMore) API (com.bytedance.sdk.openadsdk.mediation), which no registry serves: reaches no ad network. */
public class MediationCustomInitConfig {
    private final String appId;
    private final String appKey;
    private final String className;

    public MediationCustomInitConfig(String appId, String appKey, String className) {
        this.appId = appId;
        this.appKey = appKey;
        this.className = className;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getClassName() {
        return className;
    }
}
