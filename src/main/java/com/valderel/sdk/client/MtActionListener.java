package com.valderel.sdk.client;

/**
 *  Description：原生广告事件监听
 */
public interface MtActionListener {

    // 广告曝光回调
    void onExposure();

    // 广告点击回调
    void onClick();

    // 广告异常回调
    void onError(MtError error);

    // 下载状态改变，可以查询最新下载状态和进度信息
    void onStatusChange();

}
