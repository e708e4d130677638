package com.solnotec.adadapter.template;

/**
 * 全屏视频广告的回调
 */
public interface IVideoAdEventListener extends IAdEventListener {
    void onVideoPlayStart();

    void onVideoPlayEnd();

    void onVideoSkip();
}
