/*
 * Loads a reward video through RewardVideoAD for one placement described by PlaceAdData and shows
 * it as soon as it loads. Its lifecycle is forwarded to an ADRewardVideoAd callback, while
 * numbered events go to SReporter and counters to SARuler. loadAd checks the placement data,
 * records a request (event 202, RULER_ASK), then builds the ad and starts loadAD. The anonymous
 * listener maps load to 203, show to 204 with RULER_SUC, click to 205 with RULER_CLK, completion
 * to 206 and errors to 400, and a thrown exception gives 402.
 */
package com.cat.sdk.ad.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.cat.sdk.ErrorMsg;
import com.cat.sdk.SARuler;
import com.cat.sdk.SLog;
import com.cat.sdk.SReporter;
import com.cat.sdk.SadManager;
import com.cat.sdk.ad.ADLoopListener;
import com.cat.sdk.ad.ADRewardVideoAd;
import com.cat.sdk.model.PlaceAdData;
import com.cat.sdk.utils.DeveloperLog;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * ad sdk
 * gdt rewardvideo
 */
public class GDTRewardVideoAdImpl {

    /**
     * Replaced on every loadAd call, so it refers to the ad whose load was started most recently.
     */
    private RewardVideoAD rewardVideoAD;
    /**
     * Kept from the latest loadAd so that the asynchronous onError, which runs after loadAd
     * returns, can report the failure.
     */
    private ADLoopListener loopListener;
    /**
     * Receives load, show, reward, click, completion and close events; every use is null-checked,
     * so it may be null.
     */
    private ADRewardVideoAd adRewardVideoAd;
    private Activity mActivity;
    private PlaceAdData adData;

    public GDTRewardVideoAdImpl(Activity mActivity, ADRewardVideoAd adRewardVideoAd, PlaceAdData adData) {
        this.mActivity = mActivity;
        this.adRewardVideoAd = adRewardVideoAd;
        this.adData = adData;
    }

    /**
     * The early returns below report no SReporter event and touch no SARuler counter; only the
     * loop listener hears of them.
     */
    public void loadAd(final ADLoopListener loopListener) {
        this.loopListener = loopListener;

        if (adData == null) {
            if (adRewardVideoAd != null) {
                loopListener.onAdTurnsLoadFailed(ErrorMsg.ADCONFIG_NULL, ErrorMsg.ADCONFIG_ERROR);
            }
            return;
        }

        // placeId is used only for reporting and for onAdTurnsLoad; the ad itself is requested by
        // channelPositionId.
        final String placeId = adData.getPlaceId();
        String channelPositionId = adData.getChannelPositionId();

        // A null or empty channel position id stops here with CHANNEL_POSITION_NULL before any
        // reporting.
        if (TextUtils.isEmpty(channelPositionId)) {
            SLog.d("onError:placeId is null");
            loopListener.onAdTurnsLoadFailed(ErrorMsg.CHANNEL_POSITION_NULL, ErrorMsg.ADCONFIG_ERROR);
            return;
        }

        try {
            // The channel key is set up under "gdt" before the RewardVideoAD is constructed.
            SadManager.getInstance().initChannelAppKey(mActivity, "gdt");
            SReporter.getInstance().eventCollect(mActivity, placeId, 202, adData.getChannel());
            DeveloperLog.LogE("GD_L   ", "start load ad 202");
            SARuler.getInstance(mActivity).update(SARuler.RULER_TYPE_REWARD_VIDEO, adData.getChannel(), SARuler.RULER_ASK);

            // The listener is created before the constructor returns, so it cannot name the ad
            // directly; this one-slot array is filled just before loadAD, which lets onADLoad
            // reach the instance.
            final RewardVideoAD[] loadingAd = new RewardVideoAD[1];
            rewardVideoAD = new RewardVideoAD(mActivity, channelPositionId, new RewardVideoADListener() {
                @Override
                public void onADLoad() {
                    DeveloperLog.LogE("GD_L   ", "onADLoad");
                    // The ad is shown immediately on load, so the caller gets no separate show
                    // step.
                    loadingAd[0].showAD();
                    if (adRewardVideoAd != null) {
                        adRewardVideoAd.onAdTurnsLoad(placeId);
                    }
                    SReporter.getInstance().eventCollect(mActivity, placeId, 203, adData.getChannel());
                }

                @Override
                public void onVideoCached() {
                    DeveloperLog.LogE("GD_L   ", "onVideoCached");
                }

                @Override
                public void onADShow() {
                    DeveloperLog.LogE("GD_L   ", "onADShow");
                    if (adRewardVideoAd != null) {
                        adRewardVideoAd.onAdShow();
                    }
                    SARuler.getInstance(mActivity).update(SARuler.RULER_TYPE_REWARD_VIDEO, adData.getChannel(), SARuler.RULER_SUC);
                    SReporter.getInstance().eventCollect(mActivity, placeId, 204, adData.getChannel());
                }

                @Override
                public void onADExpose() {
                    DeveloperLog.LogE("GD_L   ", "onADExpose");
                }

                @Override
                public void onReward(Map<String, Object> map) {
                    DeveloperLog.LogE("GD_L   ", "onReward");
                    if (adRewardVideoAd != null) {
                        adRewardVideoAd.onAdReward();
                    }
                }

                @Override
                public void onADClick() {
                    DeveloperLog.LogE("GD_L   ", "onADClick");
                    if (adRewardVideoAd != null) {
                        adRewardVideoAd.onAdClicked();
                    }
                    SARuler.getInstance(mActivity).update(SARuler.RULER_TYPE_REWARD_VIDEO, adData.getChannel(), SARuler.RULER_CLK);
                    SReporter.getInstance().eventCollect(mActivity, placeId, 205, adData.getChannel());
                }

                @Override
                public void onVideoComplete() {
                    DeveloperLog.LogE("GD_L   ", "onVideoComplete");
                    if (adRewardVideoAd != null) {
                        adRewardVideoAd.onPlayCompleted();
                    }
                    SReporter.getInstance().eventCollect(mActivity, placeId, 206, adData.getChannel());
                }

                @Override
                public void onADClose() {
                    DeveloperLog.LogE("GD_L   ", "onADClose");
                    if (adRewardVideoAd != null) {
                        adRewardVideoAd.onAdClose();
                    }
                }

                @Override
                public void onError(AdError adError) {
                    DeveloperLog.LogE("GD_L   ", "onError");
                    // The SDK's message is passed on with a " sdkmsg= " prefix.
                    GDTRewardVideoAdImpl.this.loopListener.onAdTurnsLoadFailed(ErrorMsg.REWARDVIDEO_LOAD_NOAD,
                            " sdkmsg= " + adError.getErrorMsg());
                    SReporter.getInstance().eventCollect(mActivity, placeId, 400, adData.getChannel());
                }
            });
            loadingAd[0] = rewardVideoAD;
            // Loading is asynchronous; results arrive only through the listener above.
            rewardVideoAD.loadAD();
        } catch (Exception e) {
            // This catch covers the setup calls, the constructor and loadAD, and reports event
            // 402.
            DeveloperLog.LogE("GD_L   ", "exception occur");
            if (loopListener != null) {
                loopListener.onAdTurnsLoadFailed(ErrorMsg.SPLEASH_LOAD_FAILE,
                        e.getMessage());
            }
            SReporter.getInstance().eventCollect(mActivity, adData.getPlaceId(), 402, adData.getChannel());
        }
    }
}
