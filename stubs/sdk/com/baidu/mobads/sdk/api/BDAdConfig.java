package com.baidu.mobads.sdk.api;

import android.content.Context;

/** Stand-in for the Baidu ad SDK (com.baidu.mobads), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class BDAdConfig {
    private static volatile String appsid;
    private final String id;
    private final BDAdInitListener listener;

    public interface BDAdInitListener {
        void success();

        void fail();
    }

    BDAdConfig(String id, BDAdInitListener listener) {
        this.id = id;
        this.listener = listener;
    }

    public static String getAppsid() {
        return appsid;
    }

    public void init() {
        if (id == null || id.isEmpty()) {
            if (listener != null) {
                listener.fail();
            }
            return;
        }
        appsid = id;
        if (listener != null) {
            listener.success();
        }
    }

    public static class Builder {
        private String appsid;
        private BDAdInitListener listener;

        public Builder setAppName(String name) {
            return this;
        }

        public Builder setAppsid(String appsid) {
            this.appsid = appsid;
            return this;
        }

        public Builder setBDAdInitListener(BDAdInitListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setWXAppid(String wxAppId) {
            return this;
        }

        public Builder setHttps(boolean https) {
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig(appsid, listener);
        }
    }
}
