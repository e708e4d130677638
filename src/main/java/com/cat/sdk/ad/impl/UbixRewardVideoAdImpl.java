/*
 * Loads a third-party rewarded video and shows it as soon as it is ready, turning its callbacks
 * into reward-listener calls. The constructor maps the slot id through a fixed table, and loadAd
 * creates the ad and starts loading. On load success the code works out an eCPM string scaled by
 * the first app's revenue ratio, shows the ad, and then reports success with that value, followed
 * by show. Video start is reported as load start. Completion and reward verification are
 * forwarded. Playback errors use code 1 and load errors use code 0. Skips and the ad-show callback
 * are not forwarded.
 */
package com.cat.sdk.ad.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.cat.sdk.ad.ADListener;
import com.cat.sdk.ad.ADMParams;
import com.cat.sdk.model.CatAd;
import com.cat.sdk.utils.DeveloperLog;
import com.zaltelio.adtype.reward.api.UMNRewardAd;
import com.zaltelio.adtype.reward.api.UMNRewardListener;
import com.zaltelio.adtype.reward.api.UMNRewardParams;
import com.zaltelio.core.api.UMNError;
import com.zaltelio.core.bean.UMNAdInfo;

public class UbixRewardVideoAdImpl {

    private ADListener.ADRewardListener listener;
    private Activity mActivity;
    private String tag="UbixRewardVideo";
    private UMNRewardAd rewardAd;
    private ADMParams admParams;
    /**
     * Protected rather than private, so subclasses and classes in the same package can read the
     * mapped id.
     */
    protected String placeId;

    public UbixRewardVideoAdImpl(Activity activity, ADMParams admParams, ADListener.ADRewardListener listener) {
        this.placeId = initSlotId(admParams.getSlotId());
        this.mActivity=activity;
        this.listener=listener;
    }

    public void loadAd(){
        DeveloperLog.LogE(tag,"start load ad placeId ="+placeId);
        UMNRewardParams params=new UMNRewardParams.Builder()
                .setSlotId(placeId)
                .build();
        rewardAd=new UMNRewardAd(mActivity, params, new UMNRewardListener() {
            @Override
            public void onAdClicked() {
                DeveloperLog.LogE(tag,"onAdClick");
                listener.onADClick();
            }

            @Override
            public void onAdDismiss() {
                DeveloperLog.LogE(tag,"onAdClose");
                listener.onADClose();
            }

            @Override
            public void onAdShow() {
                DeveloperLog.LogE(tag,"onAdShow");

            }

            @Override
            public void onVideoPlayStart() {
                DeveloperLog.LogE(tag,"onVideoPlayStart");
                // Because playback starts after the load succeeds, the listener sees success and
                // show first, then this start event.
                listener.onADLoadStart();
            }

            @Override
            public void onVideoPlayError(UMNError error) {
                DeveloperLog.LogE(tag,"onVideoPlayError:s="+error+"&i="+error);
                listener.onADLoadedFail(1,error+"");
            }

            @Override
            public void onVideoSkip() {

            }

            @Override
            public void onVideoPlayComplete() {
                DeveloperLog.LogE(tag,"onVideoPlayComplete");
                listener.onADVideoPlayComplete();
            }

            @Override
            public void onAdLoadSuccess(UMNAdInfo umnAdInfo) {
                // An empty string is passed on when the SDK gives no eCPM or when scaling it
                // fails.
                String ecpm = "";

                if (!TextUtils.isEmpty(rewardAd.getEcpmInfo().getEcpm())) {

                    ecpm = rewardAd.getEcpmInfo().getEcpm();

                    // Scale the ecpm by the app's revenue ratio (percent)
                    try {
                        // Worked example: an eCPM of "350" with RR 80 gives 350 × 80 / 100 =
                        // 280.0, which Math.round turns into the long 280, so the result is "280".
                        // A bad number, a null app list or an empty app list throws here and is
                        // caught below.
                        ecpm = Math.round(Double.parseDouble(ecpm) * CatAd.getInstance(mActivity).getApp().get(0).getRR() / 100.0) + "";
                    }catch (Exception e){
                        DeveloperLog.LogE(tag,"ecpm scale failed:"+e);
                        ecpm = "";
                    }

                }
                DeveloperLog.LogE(tag,"onAdLoadSuccess");
                // The ad is shown before the listener is told of success, so the success and show
                // events follow the display call.
                rewardAd.show(mActivity);
                listener.onADLoadSuccess(ecpm);
                listener.onADShow();
            }

            @Override
            public void onRewardVerify() {
                DeveloperLog.LogE(tag,"onRewardVerify");
                listener.onADReward();
            }

            @Override
            public void onError(UMNError error) {
                DeveloperLog.LogE(tag,"onAdError:s="+error+"&i="+error);
                listener.onADLoadedFail(0,error+"");
            }
        });

        rewardAd.loadAd();
    }

    public void destory(){
        if(rewardAd!=null){
            rewardAd.destroy();
        }
    }

    // Maps known slot ids to their Ubix slot ids
    private String initSlotId(String slotId){
        // Three ids are mapped; any other id is returned unchanged. For example, "418992011067012"
        // becomes "15000971".
        if(slotId.equals("124364375423066")){
            slotId="15000969";
        }else if(slotId.equals("418992011067012")){
            slotId="15000971";
        }else if(slotId.equals("858295359067869")){
            slotId="15000972";
        }

        return slotId;
    }

}
