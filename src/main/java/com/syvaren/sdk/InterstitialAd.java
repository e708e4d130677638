package com.syvaren.sdk;

/**
 * 广告对象（InterstitialAd）
 */
public interface InterstitialAd {

    void destroy();
}
