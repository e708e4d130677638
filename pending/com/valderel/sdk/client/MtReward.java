/*
 * Drives a rewarded video through a RewardAdTask created in the constructor with the caller's
 * listener wrapped in RewardListenerAdapter. loadAd, showAd, onDestroy and setDLInfoListener
 * forward to the task after a null check. fetchDownloadInfo parses the task's JSON reply into
 * ApkInfo and gives it to the callback stored by the latest call.
 */
package com.valderel.sdk.client;

import android.app.Activity;

import com.valderel.sdk.ss.DLInfoListenerAdapter;
import com.valderel.sdk.ss.DownloadInfoCallback;
import com.valderel.sdk.ss.RewardAdTask;
import com.valderel.sdk.ss.RewardListenerAdapter;

/**
 * Description: 激励视频
 */
public class MtReward {

    RewardAdTask mAdTask;
    DLInfoCallback mCallback;

    /**
     * Description: 创建广告实例
     * activity 加载广告
     * slotId 广告ID
     * rewardListener 加载事件监听
     */
    public MtReward(Activity activity, String slotId, MtRewardListener rewardListener) {
        // The activity is passed on without a null check.
        mAdTask = new RewardAdTask(activity, slotId, new RewardListenerAdapter(rewardListener));
    }

    /**
     * Description: 广告下载任务状态查询接口
     */
    public void fetchDownloadInfo(DLInfoCallback callback) {
        // Kept in a field, so a later call replaces the receiver of results still pending, and
        // null suppresses delivery.
        this.mCallback = callback;
        if (mAdTask != null) {
            mAdTask.fetchDownloadInfo(new DownloadInfoCallback() {
                @Override
                public void dlcb(String json) {
                    // Parsing runs even when no callback is stored.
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
    public void loadAd() {
        if (mAdTask != null) {
            mAdTask.load();
        }
    }

    /**
     * Description: 生命周期回调
     */
    public void onDestroy() {
        if (mAdTask != null) {
            mAdTask.destroy();
        }
    }

    /**
     * Description: 设置下载二次确认事件监听
     */
    public void setDLInfoListener(MtDLInfoListener dlInfoListener) {
        if (mAdTask != null) {
            mAdTask.setDLInfoListener(new DLInfoListenerAdapter(dlInfoListener));
        }
    }

    /**
     * Description: 广告展示流程接口 - 渲染并展示广告
     */
    public void showAd() {
        if (mAdTask != null) {
            mAdTask.show();
        }
    }

}
