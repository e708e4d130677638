package com.syvaren.sdk;

/**
 * 加载结果之外，还接收广告展示后的状态变化
 */
public interface OnEventListener<T> extends OnLoadListener<T> {

    void onStatusChanged(Status status);
}
