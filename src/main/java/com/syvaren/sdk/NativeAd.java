package com.syvaren.sdk;

/**
 * 广告对象（NativeAd）
 */
public interface NativeAd {

    void destroy();
}
