package com.syvaren.sdk;

/**
 * 竞价信息回调
 */
public interface OnBiddingInfoCallback {

    void onBiddingInfo(String biddingInfo);
}
