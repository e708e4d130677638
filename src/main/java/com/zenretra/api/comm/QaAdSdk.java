package com.zenretra.api.comm;

/**
 * SDK 的入口：QaAdSdk.getAdManager().createAdNative(activity) 得到请求广告的 QaAdNative。
 */
public class QaAdSdk {
    private static final QaAdManager AD_MANAGER = new QaAdManager();

    public static QaAdManager getAdManager() {
        return AD_MANAGER;
    }
}
