/*
 * Defines the platform-neutral native ad contract. Callers read its type and creative material,
 * attach ad and video listeners, render it, bind it to views and clickable areas, drive video
 * playback and pause/resume, and finally destroy it.
 */
package com.milavia.xm.ad.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.milavia.xm.ad.nativead.view.FSNativeAdView;
import com.milavia.xm.ad.nativead.view.FSNativeMediaView;

import java.util.List;

/**
 * 原生广告
 */
public interface FSNativeAd {

    /**
     * The layout kind: a single large image, a group of images, or a video.
     */
    enum FSNativeAdType {
        TYPE_LARGE_IMG,
        TYPE_GROUP_IMG,
        TYPE_VIDEO
    }

    FSNativeAdType getType();

    boolean isAppAd();

    /**
     * 获取渠道平台顺序上报SkExt
     */
    String getSkExtParam();

    /**
     * 事件监听回调
     */
    void setNativeAdListener(FSNativeAdListener callBack);

    /**
     * 视频播放的监听器、按需使用
     */
    void setVideoListener(FSVideoListener videoListener);

    /**
     * 渲染广告
     */
    void render();

    /**
     * 绑定广告View、注册点击事件
     * @param clickableViews 设置可点击区域。
     */
    void bindAdToView(Context context, FSNativeAdView adView, List<View> clickableViews);

    /**
     * 注册media（video，image）View、注册点击事件
     */
    void bindMediaView(Context context, FSNativeAdView adView, FSNativeMediaView mediaView, FSVideoListener mediaListener);

    /**
     * Has no documented contract here, and the AbsFSNativeAd base leaves it empty.
     */
    void startVideo();

    /**
     * 生命周期管理
     */
    void pause();

    /**
     * The counterpart of pause under the lifecycle comment above.
     */
    void resume();

    /**
     * 销毁
     */
    void destroy();


    /**********第三方原生物料相关获取********/

    /**
     * 获取广告标题
     */
    String getTitle();

    /**
     * 获取广告来源
     */
    String getSource();

    /**
     * 获取描述信息
     */
    String getDesc();

    /**
     * 获取广告图标URL
     */
    String getIconUrl();

    /**
     * 获取广告图片URL
     */
    String getImgUrl();

    /**
     * 获取组图列表
     */
    List<String> getImgList();

    /**
     * 获取广告标识logo
     */
    String getAdLogoImgUrl();

    /**
     * 获取广告包名
     */
    String getPkgName();

    /**
     * 获取图片的宽
     */
    int getImageWidth();

    /**
     * 获取图片的高
     */
    int getImageHeight();

    /**
     * 获取广告标识logo
     */
    Bitmap getAdLogoImgBit();

    /**
     * 获取第三方下载类应用信息
     */
    FSDLAppInfo getDLAppInfo();

}
