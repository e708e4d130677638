package com.bytedance.sdk.openadsdk.mediation.ad;

import java.util.Map;

/** Stand-in for the Pangle/CSJ mediation (GroMore) API (com.bytedance.sdk.openadsdk.mediation), which no registry serves: reaches no ad network. */
public class MediationNativeAdAppInfo {
    private String appName;
    private String authorName;
    private long packageSizeBytes;
    private String permissionsUrl;
    private Map<String, String> permissionsMap;
    private String privacyAgreement;
    private String versionName;
    private String functionDescUrl;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setPackageSizeBytes(long size) {
        this.packageSizeBytes = size;
    }

    public void setPermissionsUrl(String url) {
        this.permissionsUrl = url;
    }

    public void setPermissionsMap(Map<String, String> map) {
        this.permissionsMap = map;
    }

    public void setPrivacyAgreement(String url) {
        this.privacyAgreement = url;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setFunctionDescUrl(String url) {
        this.functionDescUrl = url;
    }

    public String getAppName() {
        return appName;
    }
}
