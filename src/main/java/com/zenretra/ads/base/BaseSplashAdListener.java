package com.zenretra.ads.base;

/**
 * 全局广告配置的结果：下发成功（onReady）或失败（onFailed）。
 */
public interface BaseSplashAdListener {
    void onReady();

    void onFailed();
}
