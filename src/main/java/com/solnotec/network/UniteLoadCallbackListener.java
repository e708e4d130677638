package com.solnotec.network;

/**
 * 聚合 SDK 启动（lanuchSDK / retryLanuchSDK）的结果回调
 */
public interface UniteLoadCallbackListener {
    void onSuccess();

    void onError(int code, String msg);
}
