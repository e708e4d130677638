/*
 * Wraps a third-party interstitial ad behind the app's interaction-ad listener. The constructor
 * only keeps the activity, the listener and the slot id after it has been mapped through a small
 * fixed table. loadAd creates the ad with a callback and starts loading. When the ad has loaded,
 * the callback reports start, success and show, in that order, and then displays the ad over the
 * activity. Exposure is only logged. Clicks and dismissal are forwarded, and both load errors and
 * display errors are reported with code 1.
 */
package com.cat.sdk.ad.impl;

import android.app.Activity;

import com.cat.sdk.ad.ADListener;
import com.cat.sdk.ad.ADMParams;
import com.cat.sdk.utils.DeveloperLog;
import com.zaltelio.adtype.interstital.api.UMNInterstitalAd;
import com.zaltelio.adtype.interstital.api.UMNInterstitalListener;
import com.zaltelio.adtype.interstital.api.UMNInterstitalParams;
import com.zaltelio.core.api.UMNError;
import com.zaltelio.core.bean.UMNAdInfo;

public class UbixInterActionAdImpl {

    private String tag = "UbixRewardVideo";
    private Activity mActivity;
    private ADListener.ADInteractionAdListener listener;
    private UMNInterstitalAd interstitalAd;
    private ADMParams admParams;
    private String placeId;

    public UbixInterActionAdImpl(Activity mActivity, ADMParams admParams, ADListener.ADInteractionAdListener listener) {
        this.mActivity=mActivity;
        this.listener=listener;
        // The parameters object is not stored; only the mapped slot id is kept, and the mapping is
        // done once, here.
        this.placeId = initSlotId(admParams.getSlotId());
    }

    public void loadAd(){
        DeveloperLog.LogE(tag,"start load ad placeId ="+placeId);
        UMNInterstitalParams params=new UMNInterstitalParams.Builder()
                .setSlotId(placeId)
                .build();
        interstitalAd=new UMNInterstitalAd(mActivity, params, new UMNInterstitalListener() {
            @Override
            public void onAdClicked() {
                DeveloperLog.LogE(tag,"onAdClicked");
                listener.onADClick();
            }

            @Override
            public void onAdDismiss() {
                DeveloperLog.LogE(tag,"onAdDismiss");
                listener.onADClose();
            }

            @Override
            public void onAdExposure() {
                DeveloperLog.LogE(tag,"onAdExposure");
            }

            @Override
            public void onAdLoadSuccess(UMNAdInfo umnAdInfo) {
                DeveloperLog.LogE(tag,"onAdLoadSuccess");
                listener.onADLoadStart();
                listener.onADLoadSuccess();
                // onADShow is reported before show() is called, so the listener hears of a show
                // even if showError follows.
                listener.onADShow();
                interstitalAd.show(mActivity);
            }

            @Override
            public void onError(UMNError error) {
                DeveloperLog.LogE(tag,"onError:i=1&s="+error);
                // Load errors and display errors share code 1 here, so the listener cannot tell
                // them apart by code.
                listener.onADLoadedFail(1,error+"");
            }

            @Override
            public void showError(UMNError error) {
                DeveloperLog.LogE(tag,"showError:i=1&s="+error);
                listener.onADLoadedFail(1,error+"");
            }
        });
        interstitalAd.loadAd();
    }

    public void destory(){
        if(interstitalAd!=null){
            interstitalAd.destroy();
            // Setting the field to null makes any later call to destory do nothing.
            interstitalAd=null;
        }
    }

    // Maps known slot ids to their Ubix slot ids
    private String initSlotId(String slotId){
        // A null slot id throws NullPointerException here. Ids that are not in the table pass
        // through unchanged; for example, "123" returns "123".
        if(slotId.equals("788508349761419")){
            slotId="15000973";
        }else if(slotId.equals("651621754482626")){
            slotId="15000974";
        }
        return slotId;
    }
}
