package com.rennevex.common;

/**
 * 插屏广告的回调：渲染好可展示、曝光、点击、关闭，或没有广告（原因）。
 */
public interface IAdInterListener {
    void onAdReady();

    void onExposure();

    void onClick();

    void onAdClose();

    void onNoAd(String msg);
}
