package com.syvaren.sdk;

/**
 * 广告对象（BannerAd）
 */
public interface BannerAd {

    void destroy();
}
