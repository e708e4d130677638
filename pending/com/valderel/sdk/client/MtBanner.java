/*
 * Wraps a BannerDelegate that the constructor builds from the activity, placement, refresh
 * interval, container and wrapped listener, and forwards load, destroy and download settings to
 * it, skipping each call when the delegate is null. fetchDownloadInfo gives the delegate a
 * callback that parses the returned JSON into an ApkInfo and passes it to the most recently stored
 * DLInfoCallback.
 */
package com.valderel.sdk.client;

import android.app.Activity;
import android.view.ViewGroup;

import com.valderel.sdk.essent.module.banner2.BannerDelegate;
import com.valderel.sdk.ss.BannerListenerAdapter;
import com.valderel.sdk.ss.DLInfoListenerAdapter;
import com.valderel.sdk.ss.DownloadInfoCallback;

/**
 * Description: Banner 广告
 *
 */
public class MtBanner {

    BannerDelegate mBanner;
    DLInfoCallback mCallback;
    MtBannerListener mListener;

    /**
     * Description: 创建广告实例
     */
    public MtBanner(Activity activity, String placementId, int refreshInterval,
                    ViewGroup container, MtBannerListener listener) {
        mListener = listener;
        // Banner events reach the caller through the BannerListenerAdapter; mListener only keeps a
        // reference.
        mBanner = new BannerDelegate(activity, placementId, refreshInterval, container, new BannerListenerAdapter(mListener));
    }

    public void fetchDownloadInfo(DLInfoCallback callback) {
        // The callback is kept in a field, not captured, so a later call redirects results of
        // earlier pending requests, and passing null suppresses delivery.
        this.mCallback = callback;
        if (mBanner != null) {
            mBanner.fetchDownloadInfo(new DownloadInfoCallback() {
                @Override
                public void dlcb(String json) {
                    // The JSON is parsed even when no callback is set.
                    ApkInfo apkInfo = ApkInfo.getAppInfoFromJson(json);
                    if (mCallback != null) {
                        mCallback.infoLoaded(apkInfo);
                    }
                }
            });
        }
    }

    /**
     * Description: 渲染并展示广告
     */
    public void load() {
        if (mBanner != null) {
            mBanner.load();
        }
    }

    /**
     * Description: 生命周期回调
     */
    public void onDestroy() {
        if (mBanner != null) {
            mBanner.destroy();
        }
    }

    public void setDLInfoListener(MtDLInfoListener listener) {
        if (mBanner != null) {
            mBanner.setDLInfoListener(new DLInfoListenerAdapter(listener));
        }
    }

    /**
     * Description: APK下载二次确认对话框的自定义确认接口-针对非WIFI网络下进行二次确认的场景
     */
    public void setDownloadConfirmStatus(int downloadConfirmStatus) {
        if (mBanner != null) {
            mBanner.setDownloadConfirmStatus(downloadConfirmStatus);
        }
    }
}
