package com.rennevex.common;

/**
 * 原生广告各阶段的上报：加载成功、展示、点击、出错。
 */
public interface NativeUpLoad {
    void onAdLoad();

    void showUpload();

    void clickUpload();

    void errorUpload();
}
