/*
 * Describes one loaded native ad that the app renders itself. The app reads the ad's text, images
 * and download state, binds it into its own container with a list of clickable views, optionally
 * with media layout and a view binder, registers listeners, drives video playback and finally
 * destroys it.
 */
package com.valderel.sdk.client;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

public interface MtNativeInfo {

    /**
     * Values 0 and 1 for a block switch; no method of this interface takes them as a parameter.
     */
    int DISABLE_BLOCK = 0;
    int ENABLE_BLOCK = 1;

    // 获取广告信息对象
    MtNativeAppInfo getNativeAppInfo();

    // 广告标题信息
    String getTitle();

    // 广告描述信息
    String getDesc();

    // 广告图标URL
    String getIcon();

    // 广告图片URL
    String getMainCover();

    // 获取广告所有的图片url地址
    List<String> getCovers();

    // 广告素材宽度
    int getPosterWidth();

    // 广告素材高度
    int getPosterHeight();

    // 广告素材类型 COVER_TYPE 信息流广告封面类型
    // 0 默认未知 单图 1 组图 2
    int getPosterType();

    // 信息流广告类型
    int getInfoType();

    // 下载状态
    int getAppStatus();

    // 浏览开始状态上报
    boolean checkExpose();

    // 获取下载或浏览进度
    int getDlProgress();

    // 获取下载信息
    void fetchDownloadInfo(DLInfoCallback callback);

    // 设置二次确认下载APP事件的监听器
    void setDLInfoListener(MtDLInfoListener dlInfoListener);

    // 设置原生广告交互事件监听
    void setNativeActionListener(MtActionListener actionListener);

    // 设置原生广告视频播放监听
    void setMediaListener(MtMediaListener mediaListener);

    // 广告数据对象销毁
    void destroy();

    // 暂停下载
    void pauseDownload();

    // 恢复下载
    void resumeDownload();

    // 获取广告标识
    String getMark();

    // 渲染View
    View getMediaView(Context context);

    // 图片广告绑定
    View bindAdView(ViewGroup container, List<View> clickables);

    // 视频广告绑定
    View bindAdView(ViewGroup container, List<View> clickables, FrameLayout.LayoutParams mediaViewParam);

    // 视频广告绑定
    View bindAdView(ViewGroup container, List<View> clickables, FrameLayout.LayoutParams mediaViewParam, MtViewBinder viewBinder);

    /**
     * Called by the host on resume; it is separate from resumeVideo, which targets video playback
     * only.
     */
    void onResume();

    // 视频广告播放状态设置
    void resumeVideo();
    /**
     * startVideo, pauseVideo and stopVideo complete the playback controls alongside resumeVideo.
     */
    void startVideo();
    void pauseVideo();
    void stopVideo();

    // 1: 扁平化信息流广告 0:其它信息流广告
    void setFlat(int flatType);
}
