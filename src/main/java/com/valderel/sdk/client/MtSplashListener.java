package com.valderel.sdk.client;

/**
 * Description: 闪屏广告事件监听
 *
 */
public interface MtSplashListener {
    /**
     * 广告数据加载完成
     */
    void onAdLoaded();

    /**
     * 原生开屏数据等待
     */
    void onTick(long undismisssec);
    /**
     * 开屏广告加载失败后调用
     *
     * @param error  失败原因
     */
    void onFailed(MtError error);

    /**
     * 开屏广告成功展示
     */
    void onPresented();

    /**
     * 开屏广告展示结束
     */
    void onDismiss();
    /**
     * 开屏广告素材真实曝光回调
     *
     */
    void onExposed();
    /**
     * 开屏广告点击回调
     *
     */
    void onClicked();
}
