package com.solnotec.adadapter.template.reward;

import com.solnotec.adadapter.template.IAdEventListener;

/**
 * 激励视频广告的回调
 */
public interface IRewardListener extends IAdEventListener {
    void onVideoSkipToEnd(long playDuration);

    void onRewardVerify();

    void onVideoSkip();

    void onVideoPlayStart();

    void onVideoPlayError(int what, String extra);

    void onVideoPlayEnd();
}
