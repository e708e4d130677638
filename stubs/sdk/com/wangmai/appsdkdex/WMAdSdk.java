package com.wangmai.appsdkdex;

import android.content.Context;

/** Stand-in for the Wangmai ad SDK (com.wangmai), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class WMAdSdk {
    private static boolean initialized;

    private WMAdSdk() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public void init() {
        initialized = true;
    }

    public static class Builder {
        public Builder setToken(String token) {
            return this;
        }

        public Builder setkey(String key) {
            return this;
        }

        public Builder setWXAppId(String appId) {
            return this;
        }

        public Builder enablePersonalized(boolean enable) {
            return this;
        }

        public Builder enableCrashIntercept(boolean enable) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public WMAdSdk build(Context context) {
            return new WMAdSdk();
        }
    }
}
