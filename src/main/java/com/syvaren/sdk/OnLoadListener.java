package com.syvaren.sdk;

/**
 * 广告加载结果
 */
public interface OnLoadListener<T> {

    void onLoaded(T ad);

    void onLoadFailed(int code, String message);
}
