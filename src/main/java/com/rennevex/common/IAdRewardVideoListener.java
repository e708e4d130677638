package com.rennevex.common;

/**
 * 激励视频的回调：加载好、曝光、点击、播完、得到奖励（奖励名）、关闭，或没有广告（原因）。
 */
public interface IAdRewardVideoListener {
    void onAdLoad();

    void onExposure();

    void onClick();

    void onVideoComplete();

    void onRewarded(String rewardName);

    void onAdClose();

    void onNoAD(String msg);
}
