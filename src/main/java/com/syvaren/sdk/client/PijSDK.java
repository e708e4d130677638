package com.syvaren.sdk.client;

import android.content.Context;

/**
 * 广告 SDK 入口：保存应用上下文和配置（token、应用名、设备信息的提供者）。
 */
public class PijSDK {
    private static Context context;
    private static PijConfig config;

    public static void init(Context ctx, PijConfig pijConfig) {
        context = ctx.getApplicationContext();
        config = pijConfig;
    }
}
