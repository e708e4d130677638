package com.cat.sdk.ad;

/**
 * 轮询加载：一个渠道失败时换下一个渠道，成功时告知广告位
 */
public interface ADLoopListener {

    void onAdTurnsLoadFailed(int code, String msg);

    void onAdTurnsLoad(String placeId);
}
