package com.valderel.sdk.client;

import android.view.View;

/**
 * 渲染前的广告对象
 *
 */
public interface MtNativeExpressInfo {

    // 获取渲染模板的ExpressView
    View getExpressView();

    // 获取下载信息
    void fetchDownloadInfo(DLInfoCallback callback);

    // 设置二次确认下载APP事件的监听器
    void setDLInfoListener(MtDLInfoListener listener);

    // 设置原生广告视频播放监听
    void setMediaExpressListener(MtMediaExpressListener listener);

    // 设置原生广告交互事件监听
    void setNativeExpressListener(MtActionExpressListener listener);

    // 广告数据对象销毁
    void destroy();
}
