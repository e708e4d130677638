/*
 * Interstitial ad options that add an interstitial type key and keys for video duration limits.
 */
package com.syvaren.sdk.options;

public class InterstitialAdOptions extends AdOptions {
    public static final String PARAM_INTER_TYPE = "interType";

    /*最大视频时长*/
    public static final String PARAM_MAX_VIDEO_DURATION = "maxVideoDuration";

    /*最小视频时长*/
    public static final String PARAM_MIN_VIDEO_DURATION = "minVideoDuration";

    /**
     * 设置插屏类型
     */
    public InterstitialAdOptions addInterType(int value) {
        addExtra(PARAM_INTER_TYPE, value);
        return this;
    }
}
