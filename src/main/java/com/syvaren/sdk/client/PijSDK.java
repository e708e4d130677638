package com.syvaren.sdk.client;

import android.app.Application;

/**
 * Pij SDK 入口：保存初始化配置，未初始化时不加载广告
 */
public class PijSDK {

    private static Application sApplication;
    private static PijConfig sConfig;

    public static void init(Application application, PijConfig config) {
        sApplication = application;
        sConfig = config;
    }

    public static boolean isInitialized() {
        return sApplication != null && sConfig != null;
    }
}
