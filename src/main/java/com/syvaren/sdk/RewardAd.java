package com.syvaren.sdk;

/**
 * 广告对象（RewardAd）
 */
public interface RewardAd {

    void destroy();
}
