package com.valderel.sdk.client;

/**
 *  Description：自渲染广告视频播放监听
 */
public interface MtMediaExpressListener {

    // 视频开始播放
    void onVideoStart();

    // 视频暂停播放
    void onVideoPause();

    // 视频播放完毕
    void onVideoComplete();

    // 视频播放失败
    void onVideoError(MtError error);

    // 视频播放恢复
    void onVideoResume();
}
