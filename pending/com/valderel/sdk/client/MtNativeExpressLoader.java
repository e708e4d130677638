/*
 * Loads template-rendered native ads through an ExpressLoaderTask built in the constructor with
 * one callback that converts results for the caller. Failures are wrapped in AdErrorWrapper and
 * each loaded ExpressAdInfo in ExpressAdInfoWrapper before reaching the listener saved by the
 * latest load call. Because the listener is read at delivery time, a second load before the first
 * returns sends both results to the newer listener.
 */
package com.valderel.sdk.client;

import android.app.Activity;

import com.valderel.sdk.ss.AdError2;
import com.valderel.sdk.ss.AdErrorWrapper;
import com.valderel.sdk.ss.ExpressAdInfo;
import com.valderel.sdk.ss.ExpressAdInfoWrapper;
import com.valderel.sdk.ss.ExpressLoaderTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 原生信息流加载(自渲染)
 *
 */

public class MtNativeExpressLoader {

    ExpressLoaderTask mTask;
    Activity mContext;
    MtLoadExpressListener mListener;

    public MtNativeExpressLoader(Activity context) {
        // With a null activity mTask stays null; only onDestroy checks for that.
        if (context == null) return;
        mContext = context;
        mTask = new ExpressLoaderTask(context, new ExpressLoaderTask.ExpressLoadCallback() {
            @Override
            public void loadFail(AdError2 error) {
                if (mListener != null) {
                    mListener.loadFailed(new AdErrorWrapper(error));
                }
            }

            @Override
            public void loaded(List<ExpressAdInfo> nativeAdList) {
                // A fresh list is built on each delivery; an empty result gives adLoaded an empty
                // list rather than reporting a failure.
                List<MtNativeExpressInfo> wrapperList = new ArrayList<>();
                for (ExpressAdInfo item : nativeAdList) {
                    wrapperList.add(new ExpressAdInfoWrapper(item));
                }
                if (mListener != null) {
                    mListener.adLoaded(wrapperList);
                }
            }
        });
    }

    /**
     * Description: 原生信息流加载(自渲染)
     */
    public void load(String placementId, int adCount, MtLoadExpressListener listener) {
        this.mListener = listener;
        // Requires a non-null activity at construction, since mTask is used here and in the
        // setters below without a check.
        mTask.load(placementId, adCount);
    }

    public void load(String placementId, MtLoadExpressListener listener) {
        // Defaults the ad count to 1, so load(id, listener) equals load(id, 1, listener).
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
     * Description: 设置原生广告尺寸
     */
    public void setExpressViewSize(int width, int height) {
        mTask.setExpressViewSize(width, height);
    }

    /**
     * 设置视频播放控制类型，适用于视频封面的广告样式
     */
    public void setVideoPlayStatus(int videoPlayStatus) {
        mTask.setVideoPlayStatus(videoPlayStatus);
    }
}
