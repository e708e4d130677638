package com.bytedance.sdk.openadsdk.mediation.init;

import org.json.JSONObject;

/** Stand-in for the Pangle/CSJ mediation (GroMore) API (com.bytedance.sdk.openadsdk.mediation), which no registry serves: reaches no ad network. */
public class MediationConfig {
    private final JSONObject customLocalConfig;

    MediationConfig(JSONObject customLocalConfig) {
        this.customLocalConfig = customLocalConfig;
    }

    public JSONObject getCustomLocalConfig() {
        return customLocalConfig;
    }

    public static class Builder {
        private JSONObject customLocalConfig;

        public Builder setCustomLocalConfig(JSONObject config) {
            this.customLocalConfig = config;
            return this;
        }

        public MediationConfig build() {
            return new MediationConfig(customLocalConfig);
        }
    }
}
