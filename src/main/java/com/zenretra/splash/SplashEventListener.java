package com.zenretra.splash;

/**
 * SplashAdController 的回调：加载成功、展示、点击、关闭（跳过或倒计时结束）、失败。
 */
public interface SplashEventListener {
    void onAdLoaded();

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdError(String msg);
}
