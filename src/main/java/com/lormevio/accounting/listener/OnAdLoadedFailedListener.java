package com.lormevio.accounting.listener;

/**
 * 开屏广告展示失败
 */
public interface OnAdLoadedFailedListener {
    void onSpleashAdFailed(String adName);
}
