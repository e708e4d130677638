/*
 * Video state events for interstitials; onVideoReady carries the video duration as a long.
 */
package com.valderel.sdk.client;

/**
 * Description: 插屏视频媒体状态变更回调
 *
 */
public interface MtInterstitialMediaListener {

    void onVideoReady(long videoDuration);

    void onVideoStart();

    void onVideoPause();

    void onVideoComplete();

    void onVideoError(MtError error);
}
