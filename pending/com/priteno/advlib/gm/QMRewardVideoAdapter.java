/*
 * Loads and shows a rewarded video from the com.priteno ad library for a ByteDance mediation
 * custom loader. load stores the AdSlot, then on a ThreadUtils pool thread builds an
 * AdRequestParam for the network slot id and sends it through a request object from
 * AiClkAdManager. The load listener keeps the returned IMultiAdObject in mRewardVideoAD and
 * reports success, with a price when bidding, or failure. showAd, isReadyCondition and onDestroy
 * all act on that shared field, so showing and readiness only take effect after a successful load
 * and before onDestroy.
 */
package com.priteno.advlib.gm;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward.MediationCustomRewardVideoLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem;
import com.priteno.advlib.api.AiClkAdManager;
import com.priteno.advlib.core.AdRequestParam;
import com.priteno.advlib.core.IMultiAdObject;
import com.priteno.advlib.core.IMultiAdRequest;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class QMRewardVideoAdapter extends MediationCustomRewardVideoLoader {
    private static final String TAG = "GMAdLoadManager_QMCustomerRewardAdapter";

    /**
     * Written by the load listener and read by showAd, by the pool task in isReadyCondition and by
     * onDestroy; volatile makes a write on one thread visible to the others.
     */
    private volatile IMultiAdObject mRewardVideoAD;
    /**
     * Kept from the last load call so the reward callback in showAd can report the slot's reward
     * amount and name; it stays null until load runs.
     */
    private AdSlot adSlot;

    public QMRewardVideoAdapter() {
    }

    @Override
    public void load(Context context, final AdSlot adSlot, final MediationCustomServiceConfig mediationCustomServiceConfig) {
        this.adSlot = adSlot;
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                AdRequestParam adRequestParam=new AdRequestParam.Builder()
                        .adslotID(mediationCustomServiceConfig.getADNNetworkSlotId())
                        .adType(4)
                        .adLoadListener(new AdRequestParam.ADLoadListener() {
                            @Override
                            public void onADLoaded(IMultiAdObject iMultiAdObject) {
                                // A null ad object from the listener produces neither a success
                                // nor a failure call.
                                if (iMultiAdObject!=null){
                                    mRewardVideoAD=iMultiAdObject;
                                    // In bidding mode the network's price goes with the success
                                    // call; otherwise success is reported without one.
                                    if (isBidding()) {
                                        double ecpm = mRewardVideoAD.getECPM();
                                        // Negative prices are reported as zero: an eCPM of -1
                                        // becomes 0, while 12.5 is passed on unchanged.
                                        if (ecpm < 0) {
                                            ecpm = 0;
                                        }
                                        callLoadSuccess(ecpm);
                                    } else {
                                        callLoadSuccess();
                                    }
                                }
                            }

                            @Override
                            public void onAdFailed(String msg) {
                                // Every failure uses code 40000; a null message is replaced with
                                // "no ad" so the callback always gets text.
                                if (msg!=null){
                                    callLoadFail(40000,msg);
                                }else {
                                    callLoadFail(40000,"no ad");
                                }
                            }
                        }).build();
                IMultiAdRequest iMultiAdRequest=AiClkAdManager.getInstance().createAdRequest();
                // If no request object is created, nothing is sent and the load is reported as failed.
                if (iMultiAdRequest!=null){
                    iMultiAdRequest.invokeADV(adRequestParam);
                }else {
                    callLoadFail(40000,"no ad");
                }
            }
        });
    }

    @Override
    public void showAd(Activity activity) {
        // With no loaded ad, such as before load succeeds or after onDestroy, the call does
        // nothing and no show callbacks fire.
        if (mRewardVideoAD!=null) {
            // Each event from the ad library is forwarded to the matching mediation callback, one
            // for one.
            mRewardVideoAD.showRewardVideo(activity,new AdRequestParam.ADRewardVideoListener() {
                @Override
                public void onAdShow(Bundle bundle) {
                    callRewardVideoAdShow();
                }

                @Override
                public void onAdClick(Bundle bundle) {
                    callRewardVideoAdClick();
                }

                @Override
                public void onAdClose(Bundle bundle) {
                    callRewardVideoAdClosed();
                }

                @Override
                public void onVideoComplete(Bundle bundle) {
                    callRewardVideoComplete();
                }

                @Override
                public void onVideoError(Bundle bundle) {
                    callRewardVideoError();
                }

                @Override
                public void onReward(Bundle bundle) {
                    // The reward item reflects the AdSlot kept by load: amount 0 and an empty name
                    // when none was stored, no custom data, and verification always true.
                    callRewardVideoRewardVerify(new MediationRewardItem() {
                        @Override
                        public float getAmount() {
                            return adSlot!=null?adSlot.getRewardAmount():0;
                        }

                        @Override
                        public String getRewardName() {
                            return adSlot!=null?adSlot.getRewardName():"";
                        }

                        @Override
                        public Map<String, Object> getCustomData() {
                            return null;
                        }

                        @Override
                        public boolean rewardVerify() {
                            return true;
                        }
                    });
                }

                @Override
                public void onSkippedVideo(Bundle bundle) {
                    callRewardVideoSkippedVideo();
                }
            });
        }
    }

    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        // The readiness check runs as a Callable on the pool, and the caller waits at most 500 ms
        // for its answer.
        Future<MediationConstant.AdIsReadyStatus> futureTask =
                ThreadUtils.runOnThreadPool(new Callable<MediationConstant.AdIsReadyStatus>() {
                    @Override
                    public MediationConstant.AdIsReadyStatus call() throws Exception {
                        if(mRewardVideoAD != null) {
                            return MediationConstant.AdIsReadyStatus.AD_IS_READY;
                        } else {
                            return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
                        }
                    }
                });
        try {
            // A timeout, an interruption or a failure of the task lands in the catch block and is
            // reported as not ready.
            MediationConstant.AdIsReadyStatus adIsReadyStatus = futureTask.get(500, TimeUnit.MILLISECONDS);
            if(adIsReadyStatus != null) {
                return adIsReadyStatus;
            } else {
                return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mRewardVideoAD != null) {
            // Dropping the reference makes isReadyCondition report not ready and showAd do nothing
            // until another load succeeds.
            mRewardVideoAD = null;
        }
    }

    @Override
    public void receiveBidResult(boolean success, double biddingPrice, int lossBiddingType, Map<String, Object> extra) {
        super.receiveBidResult(success, biddingPrice, lossBiddingType, extra);
    }

    /**
     * Bidding mode is when getBiddingType returns 1; load uses it to decide whether to attach a
     * price.
     */
    public boolean isBidding() {
        return getBiddingType() == 1;
    }
}
