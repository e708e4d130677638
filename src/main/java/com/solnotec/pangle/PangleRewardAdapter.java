/*
 * Loads and plays a Pangle rewarded video and turns the SDK's callbacks into IRewardListener
 * events. loadAd runs the base setup, then requestRewardVideo, which builds an ad slot from the
 * placement id and starts an asynchronous load. When the SDK returns an ad, it is kept in
 * rewardVideoAd and success is reported. An interaction listener is then attached that maps show,
 * click, close, completion, error, skip and reward verification onto the listener. showAd plays
 * the stored ad later, so it has an effect only after a load has succeeded.
 */
package com.solnotec.pangle;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.solnotec.adadapter.UniteAdParams;
import com.solnotec.adadapter.template.reward.BaseRewardAdapter;
import com.solnotec.adadapter.template.reward.IRewardListener;
import com.solnotec.bean.ErrorInfo;
import com.solnotec.pb.api.SdkConfig;

/**
 * 说明: 穿山甲激励视频加载适配器
 */
public class PangleRewardAdapter extends BaseRewardAdapter {
    /**
     * Set only when a load succeeds; each successful request replaces the previous ad.
     */
    TTRewardVideoAd rewardVideoAd;
    TTAdNative ttAdNative;
    /**
     * Built from the base class's adType when this field initializer runs, just after the base
     * constructor; later changes to adType do not reach it.
     */
    private String logTag = adType + "";

    @Override
    public void showAd(Activity context) {
        // Does nothing, and sends no error callback, when no ad is loaded yet or the activity is
        // null or finishing.
        if (rewardVideoAd != null && context != null && !context.isFinishing()) {
            rewardVideoAd.showRewardVideoAd(context);
        }
    }

    @Override
    public void loadAd(Activity activity, UniteAdParams adParams, IRewardListener listener) {
        super.loadAd(activity, adParams, listener);
        requestRewardVideo(activity, adParams, listener);
    }

    @Override
    public void requestRewardVideo(final Activity context, UniteAdParams adsParams, final IRewardListener rewardListener) {
        super.requestRewardVideo(context, adsParams, rewardListener);

        final String placementId = adsParams.placementId;
        logError("", placementId + "");
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(placementId)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();

        //2.创建TTAdNative对象
        ttAdNative = TTAdSdk.getAdManager().createAdNative(context);
        //3.加载广告
        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            //请求广告失败
            @Override
            public void onError(int code, String message) {
                logError(logTag, "onError code：" + code + "  msg:" + message);

                if (rewardListener != null) {
                    // Load failures carry the SDK code and message plus the PANGLE platform, the
                    // placement id and the dataError category.
                    rewardListener.onError(new ErrorInfo(code, message, SdkConfig.Platform.PANGLE.name(), placementId, "dataError"));
                }
            }

            //视频资源缓存到本地的回调
            @Override
            public void onRewardVideoCached() {
                // Caching is only logged, because load success is already reported in
                // onRewardVideoAdLoad before the video is cached.
                logError(logTag, "onRewardVideoCached");
            }

            //视频广告素材加载到, 比如广告，视频等
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                logError(logTag, "onRewardVideoAdLoad");
                rewardVideoAd = ad;

                if (rewardListener != null) {
                    // The success tag joins the platform, the literal slotIdTag and the placement
                    // id; for example, placement 9001 gives PANGLEslotIdTag9001.
                    rewardListener.onAdLoadSuccess(SdkConfig.Platform.PANGLE.name() + "slotIdTag" + placementId);
                }
                //4.设置广告互动监听回调
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        logError(logTag, "");
                        // A single show event is reported both as exposure and as the start of
                        // playback.
                        if (rewardListener != null) {
                            rewardListener.onAdExposure();
                            rewardListener.onVideoPlayStart();
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        logError(logTag, "onAdVideoBarClick");
                        if (rewardListener != null) {
                            rewardListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        logError(logTag, "");
                        if (rewardListener != null) {
                            // Close always maps to dismiss, whether or not the video finished or
                            // the reward was verified.
                            rewardListener.onAdDismiss();
                        }
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        logError(logTag, "onVideoComplete");
                        if (rewardListener != null) {
                            rewardListener.onVideoPlayEnd();
                        }
                    }

                    @Override
                    public void onVideoError() {
                        logError(logTag, "onVideoError");
                        if (rewardListener != null) {
                            // The SDK callback carries no details, so a fixed code of -1 is
                            // reported.
                            rewardListener.onVideoPlayError(-1, "");
                        }
                    }

                    @Override
                    public void onRewardVerify(final boolean rewardVerify, int rewardAmount, String rewardName,
                                               int errorCode, String errorMsg) {
                        final String msg = "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName + " errorCode:" + errorCode + " errorMsg:" + errorMsg;
                        logError(logTag, "onRewardVerify  " + msg);
                        // Only a positive verification grants the reward; the amount, name and
                        // error details are logged but not forwarded.
                        if (rewardVerify && rewardListener != null) {
                            rewardListener.onRewardVerify();
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        logError(logTag, "onSkippedVideo");
                        if (rewardListener != null) {
                            rewardListener.onVideoSkip();
                        }
                    }
                });

            }

            /**
             * 视频广告素材缓存成功
             */
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                logError(logTag, "onRewardVideoCached  TTRewardVideoAd");
            }
        });
    }

}
