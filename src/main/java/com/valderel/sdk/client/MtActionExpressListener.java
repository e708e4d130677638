package com.valderel.sdk.client;

/**
 *  Description：自渲染广告事件监听
 */
public interface MtActionExpressListener {

    // 广告曝光回调
    void onExposure();

    // 广告点击回调
    void onClicked();

    // 广告关闭回调
    void onClosed();

    // 广告异常回调
    void onError(MtError error);

    // 广告渲染成功
    void onRenderSuccess();

    // 广告渲染失败
    void onRenderFail(MtError error);
}
