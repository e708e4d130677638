/*
 * Wraps a SplashAdTask for launch-screen ads, built by one of two constructors that differ only in
 * whether a container is given up front. showAd accepts a container at display time, while load
 * and fetchOnly forward to the task unchanged. Download info JSON is parsed into ApkInfo and
 * handed to the most recently stored callback. Every method skips the task when it is null, and
 * events reach the caller through a SplashListenerAdapter.
 */
package com.valderel.sdk.client;

import android.app.Activity;
import android.view.ViewGroup;

import com.valderel.sdk.ss.DLInfoListenerAdapter;
import com.valderel.sdk.ss.DownloadInfoCallback;
import com.valderel.sdk.ss.SplashAdTask;
import com.valderel.sdk.ss.SplashListenerAdapter;

/**
 * Description: 闪屏广告
 *
 */
public class MtSplash {

    SplashAdTask mSplash;
    MtSplashListener mListener;
    DLInfoCallback mCallback;

    /**
     * Description: 开屏广告接口 - 创建广告实例
     */
    public MtSplash(Activity activity,
                    String placementId,
                    ViewGroup bodyContainer,
                    MtSplashListener listener) {
        mListener = listener;
        mSplash = new SplashAdTask(activity, placementId, bodyContainer,
                new SplashListenerAdapter(listener));
    }

    /**
     * Leaves the container unset at construction; showAd takes one as a parameter instead.
     */
    public MtSplash(Activity activity,
                    String placementId,
                    MtSplashListener listener) {
        mListener = listener;
        mSplash = new SplashAdTask(activity, placementId,
                new SplashListenerAdapter(listener));
    }

    /**
     * Description: 广告下载状态查询接口
     */
    public void fetchDownloadInfo(DLInfoCallback callback) {
        // Read at delivery time, so the latest callback receives results of any earlier pending
        // request.
        this.mCallback = callback;
        if (mSplash != null) {
            mSplash.fetchDownloadInfo(new DownloadInfoCallback() {
                @Override
                public void dlcb(String json) {
                    ApkInfo apkInfo = ApkInfo.getAppInfoFromJson(json);
                    if (mCallback != null) {
                        mCallback.infoLoaded(apkInfo);
                    }
                }
            });
        }
    }

    /**
     * Description: 广告展示流程接口 - 仅拉取广告数据
     */
    public void fetchOnly() {
        if (mSplash != null) {
            mSplash.fetchOnly();
        }
    }

    /**
     * Description: 广告展示流程接口 - 渲染并展示广告
     */
    public void load() {
        if (mSplash != null) {
            mSplash.load();
        }
    }

    /**
     * Description: 生命周期回调
     */
    public void onDestroy() {
        if (mSplash != null) {
            mSplash.destroy();
        }
    }

    /**
     * Description: 设置下载二次确认事件监听
     */
    public void setDLInfoListener(MtDLInfoListener dlInfoListener) {
        if (mSplash != null) {
            mSplash.setDLInfoListener(new DLInfoListenerAdapter(dlInfoListener));
        }
    }

    /**
     * Description: 展示广告
     */
    public void showAd(ViewGroup bodyContainer) {
        if (mSplash != null) {
            mSplash.showAd(bodyContainer);
        }
    }
}
