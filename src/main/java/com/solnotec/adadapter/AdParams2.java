package com.solnotec.adadapter;

/**
 * 各广告平台 SDK 初始化用的参数，由 Builder 生成
 */
public class AdParams2 {
    public String appId;
    public String appName;
    public String appKey;
    public String appToken;
    public boolean debug;
    public boolean allowShowNotify;

    public static class Builder {
        private final AdParams2 params = new AdParams2();

        public Builder appId(String appId) {
            params.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            params.appName = appName;
            return this;
        }

        /** The platform's secret, read by the adapters as appKey. */
        public Builder appSecret(String appSecret) {
            params.appKey = appSecret;
            return this;
        }

        public Builder appToken(String appToken) {
            params.appToken = appToken;
            return this;
        }

        public Builder debug(boolean debug) {
            params.debug = debug;
            return this;
        }

        /** Whether the platform may show its download notifications. */
        public Builder allowDownload(boolean allowDownload) {
            params.allowShowNotify = allowDownload;
            return this;
        }

        public AdParams2 build() {
            return params;
        }
    }
}
