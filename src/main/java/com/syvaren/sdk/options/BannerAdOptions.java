/*
 * Ad request options that add a banner refresh interval key to the base AdOptions.
 */
package com.syvaren.sdk.options;

public class BannerAdOptions extends AdOptions {
    public static final String PARAM_REFRESH_INTERVAL = "refreshInterval";

    /**
     * 添加广告刷新间隔
     */
    public BannerAdOptions addRefreshInterval(int time) {
        addExtra(PARAM_REFRESH_INTERVAL, time);
        return this;
    }
}
