/*
 * Loads native ads with built-in styles through a NativeLoaderTask created in the constructor with
 * one callback that converts results for the caller. Failures become AdErrorWrapper and each
 * NativeAdInfo becomes a NativeAdInfoWrapper before reaching the listener saved by the latest load
 * call. The listener is read at delivery time, so overlapping loads report to the newest listener.
 */
package com.valderel.sdk.client;

import android.content.Context;

import com.valderel.sdk.ss.AdError2;
import com.valderel.sdk.ss.AdErrorWrapper;
import com.valderel.sdk.ss.NativeAdInfo;
import com.valderel.sdk.ss.NativeAdInfoWrapper;
import com.valderel.sdk.ss.NativeLoaderTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 原生信息流加载(内置样式)
 *
 */

public class MtNativeLoader {

    NativeLoaderTask mTask;
    Context mContext;
    MtLoadListener mListener;

    public MtNativeLoader(Context context) {

        // A null context leaves mTask null; only onDestroy guards against that.
        if (context == null) return;

        mContext = context;
        mTask = new NativeLoaderTask(context, new NativeLoaderTask.NativeLoadCallback() {
            @Override
            public void loadFail(AdError2 error) {
                if (mListener != null) {
                    mListener.loadFailed(new AdErrorWrapper(error));
                }
            }

            @Override
            public void loaded(List<NativeAdInfo> nativeAdList) {
                // Each delivery builds a new list; an empty result reaches adLoaded as an empty
                // list, not as a failure.
                List<MtNativeInfo> wrapperList = new ArrayList<>();
                for (NativeAdInfo item : nativeAdList) {
                    wrapperList.add(new NativeAdInfoWrapper(item));
                }
                if (mListener != null) {
                    mListener.adLoaded(wrapperList);
                }
            }
        });
    }

    /**
     * Description: 原生信息流加载(内置样式)
     */
    public void load(String placementId, int adCount, MtLoadListener listener) {
        this.mListener = listener;
        // Needs the constructor to have received a non-null context, because mTask is used here
        // and in both setters without a check.
        mTask.load(placementId, adCount);
    }

    public void load(String placementId, MtLoadListener listener) {
        // Uses an ad count of 1.
        this.load(placementId, 1, listener);
    }

    /**
     * Description: 对象销毁
     */
    public void onDestroy() {
        if (mTask != null) {
            mTask.destroy();
        }
    }

    /**
     * Description: APK下载二次确认对话框的自定义确认接口 - 针对非WIFI网络下进行二次确认的场景
     */
    public void setDownloadConfirmStatus(int downloadConfirmStatus) {
        mTask.setDownloadConfirmStatus(downloadConfirmStatus);
    }

    /**
     * 设置视频播放控制类型，适用于视频封面的广告样式
     */
    public void setVideoPlayStatus(int videoPlayStatus) {
        mTask.setVideoPlayStatus(videoPlayStatus);
    }
}
