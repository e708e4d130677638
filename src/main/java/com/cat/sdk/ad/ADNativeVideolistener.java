package com.cat.sdk.ad;

/**
 * 原生广告视频事件的监听（ADNativeAd.setADMediaListener）
 */
public interface ADNativeVideolistener {
}
