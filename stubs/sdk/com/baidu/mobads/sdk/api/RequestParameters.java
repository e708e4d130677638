package com.baidu.mobads.sdk.api;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Baidu ad SDK (com.baidu.mobads), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class RequestParameters {
    private final Map<String, String> extras;

    RequestParameters(Map<String, String> extras) {
        this.extras = extras;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public static class Builder {
        private final Map<String, String> extras = new HashMap<>();

        public Builder setWidth(int width) {
            return this;
        }

        public Builder setHeight(int height) {
            return this;
        }

        public Builder downloadAppConfirmPolicy(int policy) {
            return this;
        }

        public Builder addExtra(String key, String value) {
            extras.put(key, value);
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(extras);
        }
    }
}
