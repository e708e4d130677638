package com.rennevex.common;

/**
 * 原生广告的点击回调。
 */
public interface NativeADListener {
    void onADClicked();
}
