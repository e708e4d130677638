package com.rennevex.common;

/**
 * 开屏广告的回调：拿到广告、曝光、点击、结束（跳过或倒计时完），或没有广告（原因）。
 */
public interface IAdSplashListener {
    void onAdRequest();

    void onExposure();

    void onClick();

    void onAdDismissed();

    void onNoAd(String msg);
}
