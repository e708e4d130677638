package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class TTAdSdk {
    private static TTAdManager manager;
    private static TTAdConfig config;

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig adConfig) {
        if (adConfig == null || adConfig.appId == null || adConfig.appId.isEmpty()) {
            throw new IllegalArgumentException("TTAdConfig needs an app id");
        }
        config = adConfig;
        manager = new TTAdManager(context.getApplicationContext());
    }

    public static void init(Context context, TTAdConfig adConfig, InitCallback callback) {
        try {
            init(context, adConfig);
        } catch (IllegalArgumentException e) {
            callback.fail(4000, e.getMessage());
            return;
        }
        callback.success();
    }

    public static void start(Callback callback) {
        if (manager == null) {
            callback.fail(4000, "TTAdSdk is not initialized");
        } else {
            callback.success();
        }
    }

    public static boolean isInitSuccess() {
        return manager != null;
    }

    /** Null until init, as in the SDK. */
    public static TTAdManager getAdManager() {
        return manager;
    }

    static TTAdConfig getConfig() {
        return config;
    }
}
