/*
 * Splash ad options that add a total display duration and an action type.
 */
package com.syvaren.sdk.options;

public class SplashAdOptions extends AdOptions {
    public static final String PARAM_TOTAL_DURATION = "totalDuration";
    public static final String PARAM_ACTION_TYPE = "actionType";
    //value of PARAM_ACTION_TYPE
    public static final int ACTION_BUTTON = 0;
    public static final int ACTION_SHAKE = 1;
    public static final int ACTION_SLIDE = 2;

    /**
     * 添加开屏广告停留时间
     */
    public SplashAdOptions addTotalDuration(int duration) {
        addExtra(PARAM_TOTAL_DURATION, duration);
        return this;
    }

    /**
     * 行为类型,常量请使用静态常量类
     */
    public SplashAdOptions addActionType(int actionType) {
        addExtra(PARAM_ACTION_TYPE, actionType);
        return this;
    }

}
