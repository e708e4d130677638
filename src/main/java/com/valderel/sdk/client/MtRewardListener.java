package com.valderel.sdk.client;

/**
 * Description: 激励视频广告事件监听
 *
 */
public interface MtRewardListener {


    /**
     * 广告加载成功通知，成功获取广告数据后执行
     */
    void onAdLoaded();

    /**
     * 广告加载失败通知
     */
    void onAdFailed(MtError error);

    /**
     * 广告展示开始通知
     */
    void onAdExposed();

    /**
     * 广告展示关闭通知
     */
    void onAdClosed();

    /**
     * 广告点击通知
     */
    void onAdClicked();

    /**
     * 激励视频满足播放要求，可以进行奖励
     */
    void onRewards();

    /**
     * 播放失败通知
     */
    void onAdError(MtError error);
}
