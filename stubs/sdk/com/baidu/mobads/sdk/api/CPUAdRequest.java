package com.baidu.mobads.sdk.api;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Baidu ad SDK (com.baidu.mobads), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class CPUAdRequest {
    final Map<String, Object> values;

    CPUAdRequest(Map<String, Object> values) {
        this.values = values;
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        public Builder setDownloadAppConfirmPolicy(int policy) {
            values.put("downloadPolicy", policy);
            return this;
        }

        public Builder setLpFontSize(CpuLpFontSize size) {
            values.put("fontSize", size);
            return this;
        }

        public Builder setLpDarkMode(boolean dark) {
            values.put("dark", dark);
            return this;
        }

        public Builder setCustomUserId(String id) {
            values.put("outerId", id);
            return this;
        }

        public Builder setSubChannelId(String id) {
            values.put("subChannelId", id);
            return this;
        }

        public Builder setCityIfLocalChannel(String city) {
            values.put("city", city);
            return this;
        }

        public Builder addExtra(String key, String value) {
            values.put(key, value);
            return this;
        }

        public CPUAdRequest build() {
            return new CPUAdRequest(new HashMap<>(values));
        }
    }
}
