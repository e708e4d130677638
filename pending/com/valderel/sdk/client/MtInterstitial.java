/*
 * Creates an InterstitialTask for an activity and relays load, show, destroy and download calls to
 * it. The caller's listener is wrapped in an InterstitialListenerAdapter, which also takes the
 * optional media listener. Download info arrives as JSON, is parsed into ApkInfo and goes to the
 * latest stored callback.
 */
package com.valderel.sdk.client;

import android.app.Activity;

import com.valderel.sdk.ss.DLInfoListenerAdapter;
import com.valderel.sdk.ss.DownloadInfoCallback;
import com.valderel.sdk.ss.InterstitialListenerAdapter;
import com.valderel.sdk.ss.InterstitialTask;

/**
 * Description: 插屏广告
 *
 */

public class MtInterstitial {

    InterstitialTask mTask;
    InterstitialListenerAdapter mListener;
    DLInfoCallback mCallback;

    /**
     * Description: 创建广告实例
     *
     */
    public MtInterstitial(Activity activity, String placementId, MtInterstitialListener listener) {
        // With a null activity neither the adapter nor the task is created, so every later task
        // call is skipped instead of failing here.
        if (activity == null) return;
        mListener = new InterstitialListenerAdapter(listener);
        mTask = new InterstitialTask(activity, placementId, mListener);
    }

    public void fetchDownloadInfo(DLInfoCallback callback) {
        // Stored rather than captured, so the newest callback receives results of any earlier
        // pending request.
        this.mCallback = callback;
        if (mTask != null) {
            mTask.fetchDownloadInfo(new DownloadInfoCallback() {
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
     * Description: 加载广告
     */
    public void load() {
        if (mTask != null) {
            mTask.load();
        }
    }

    /**
     * Description: 生命周期回调
     * 释放广告实例对象
     */
    public void onDestroy() {
        if (mTask != null) {
            mTask.destroy();
        }
    }

    /**
     * Description: 设置下载二次确认事件监听
     */
    public void setDLInfoListener(MtDLInfoListener dlInfoListener) {
        if (mTask != null) {
            mTask.setDLInfoListener(new DLInfoListenerAdapter(dlInfoListener));
        }
    }

    /**
     * Description: 视频插屏媒体状态变更回调
     */
    public void setMediaListener(MtInterstitialMediaListener mediaListener) {
        // The media listener is dropped when the constructor returned early on a null activity.
        if (mListener != null) {
            mListener.setMediaListener(mediaListener);
        }
    }

    /**
     * Description: 展示插屏广告 - 渲染并展示广告
     */
    public void show() {
        if (mTask != null) {
            mTask.show();
        }
    }
}
