/*
 * Loads one reward video ad and passes its lifecycle events to an IAdRewardVideoListener.
 * absReward must run first. It stores the listener, initialises the SDK holder and creates the
 * loader on first use. It then requests an ad with the position id, orientation and user id. On
 * load it keeps the ad, attaches an interaction listener and then calls onAdLoad. rewardShow plays
 * the stored ad, or reports onNoAD when nothing has loaded.
 */
package com.rennevex.csj;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.rennevex.common.IAdRewardVideoListener;
import com.rennevex.csj.util.TTAdManagerHolder;

public class CSJRewardVideo {
    private TTAdNative mTTAdNative;
    /**
     * Last loaded ad. It stays null until a load succeeds, and rewardShow checks it before
     * playing.
     */
    private TTRewardVideoAd ad;
    private Activity activity;
    /**
     * Set by absReward. The load and interaction callbacks call it without a null check, so the
     * listener passed in must be non-null.
     */
    private IAdRewardVideoListener listen;
    private String appId;
    private String posId;
    /**
     * Passed unchanged to setOrientation; its valid values are defined by the SDK.
     */
    private int orientation;
    private String userId;
    private boolean show_log = true;

    public CSJRewardVideo(Activity activity, String appId, String posId, int orientation, String userId) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
        this.orientation = orientation;
        this.userId = userId;
    }

    /**
     * Unlike the other loaders, the Log.d call here is also wrapped so that a logging failure is
     * ignored.
     */
    private void LogUtil(String message) {
        if (show_log) {
            try {
                Log.d("CSJRewardVideo", message);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Sets no ad count and no size; the media extra is the fixed text "media_extra". Returns null
     * if the builder throws.
     */
    private AdSlot loadAd(String codeId, int orientation, String userId) {
        AdSlot adSlot = null;
        try {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setOrientation(orientation)
                    .setMediaExtra("media_extra")
                    .setUserID(userId)
                    .build();
        } catch (Throwable e) {
        }
        return adSlot;
    }

    public void absReward(final IAdRewardVideoListener listener) {
        try {
            this.listen = listener;
            TTAdManagerHolder.init(activity, appId);   //穿山甲广告初始化

            // Created once and reused by later absReward calls.
            if (mTTAdNative == null)
                mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);

            LogUtil("absReward--" + appId + "--" + posId + "--" + userId);

            AdSlot slot = loadAd(posId, orientation, userId);
            mTTAdNative.loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    LogUtil("onError" + message + "--" + code);

                    // Code and message are joined with "--". For example, code 20001 with message
                    // "no fill" gives "20001--no fill".
                    listen.onNoAD(code + "--" + message);
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {

                    LogUtil("onRewardVideoAdLoad");

                    // The field is overwritten on each load, so rewardShow always plays the latest
                    // ad.
                    ad = ttRewardVideoAd;

                    ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            LogUtil("onAdShow");
                            listen.onExposure();
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            LogUtil("onAdVideoBarClick");
                            listen.onClick();
                        }

                        @Override
                        public void onAdClose() {
                            LogUtil("onAdClose");
                            listen.onAdClose();
                        }

                        @Override
                        public void onVideoComplete() {
                            LogUtil("onVideoComplete");
                            listen.onVideoComplete();
                        }

                        @Override
                        public void onVideoError() {
                            LogUtil("onVideoError");
                            // A playback error uses the same onNoAD callback as a load failure,
                            // with an empty reason.
                            listen.onNoAD("");
                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                            //奖励校验回调，rewardVerify是否有效，rewardAmount为奖励的数量，rewardName为奖励的名称，errorCode为错误码，errorMsg为服务器返回的详细错误信息
                            LogUtil("onRewardVerify");
                            // Only the reward name is forwarded, and only when the reward is verified.
                            // The verify flag, amount and error fields are not passed on.
                            if (rewardVerify) {
                                listen.onRewarded(rewardName);
                            }
                        }

                        @Override
                        public void onRewardArrived(boolean b, int i, Bundle bundle) {
                            // Reward-arrived and skip events are only logged; nothing reaches the
                            // listener for them.
                            LogUtil("onRewardArrived");
                        }

                        @Override
                        public void onSkippedVideo() {
                            LogUtil("onSkippedVideo");
                        }
                    });

                    // Fires after the interaction listener is attached, so an ad shown from inside
                    // onAdLoad already routes its events.
                    listen.onAdLoad();
                }

                @Override
                public void onRewardVideoCached() {
                    LogUtil("onRewardVideoCached");
                }

                @Override
                public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                }

            });
        } catch (Throwable e) {
            LogUtil("Throwable" + e.toString());
            if (listen != null) {
                listen.onNoAD("暂无广告");
            }
        }
    }

    /**
     * The ad is not cleared after it is shown, so a repeat call shows the same object again. Any
     * exception here is swallowed with no callback.
     */
    public void rewardShow() {
        try {
            if (ad != null) {
                LogUtil("rewardShow");
                ad.showRewardVideoAd(activity);
            } else {
                if (listen != null) {
                    LogUtil("暂无广告");
                    listen.onNoAD("暂无广告");
                }
            }
        } catch (Throwable e) {
        }
    }


}
