/*
 * Wraps a third-party banner ad behind the app's banner listener. The constructor keeps the
 * activity, the parameters and their container layout. loadAd builds request parameters from the
 * raw slot id, creates the banner with a callback that turns its events into listener calls,
 * empties the container and starts loading. On load success the banner is shown in the container
 * and the container is made visible. Dismissal empties the container again. Both error callbacks
 * report failure to the listener, with code 0 for display errors and 1 for load errors.
 */
package com.cat.sdk.ad.impl;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.cat.sdk.ad.ADBannerAd;
import com.cat.sdk.ad.ADMParams;
import com.cat.sdk.utils.DeveloperLog;
import com.zaltelio.adtype.banner.api.UMNBannerAd;
import com.zaltelio.adtype.banner.api.UMNBannerListener;
import com.zaltelio.adtype.banner.api.UMNBannerParams;
import com.zaltelio.core.api.UMNError;
import com.zaltelio.core.bean.UMNAdInfo;

public class UbixBannerAdImpl {

    private String tag = "UbixBanner";
    private Activity mActivity;
    private ADBannerAd.ADBannerAdListener listener;
    private UMNBannerAd bannerAd;
    private ADMParams admParams;
    private FrameLayout containerFl;

    public UbixBannerAdImpl(Activity mActivity, ADMParams admParams, ADBannerAd.ADBannerAdListener listener) {
        this.mActivity=mActivity;
        this.listener=listener;
        this.admParams=admParams;
        // The container is captured once at construction; the banner is later shown in this layout
        // and cleared from it on dismiss.
        this.containerFl=admParams.getLayout();
    }


    public void loadAd(){
        DeveloperLog.LogE(tag,"start load ad placeId="+admParams.getSlotId());
        UMNBannerParams params=new UMNBannerParams.Builder()
                .setSlotId(admParams.getSlotId())
                .build();
        bannerAd=new UMNBannerAd(mActivity, params, new UMNBannerListener() {
            @Override
            public void onAdClicked() {
                DeveloperLog.LogE(tag,"onAdClicked");
                listener.onADClick();
            }

            @Override
            public void onAdDismiss() {
                DeveloperLog.LogE(tag,"onAdDismiss");
                if(containerFl!=null){
                    containerFl.removeAllViews();
                }
                listener.onADClose();
            }

            @Override
            public void onAdExposure() {
                DeveloperLog.LogE(tag,"onAdExposure");
                listener.onADShow();
            }

            @Override
            public void onAdLoadSuccess(UMNAdInfo umnAdInfo) {
                DeveloperLog.LogE(tag,"onAdLoadSuccess");
                // The listener gets no start event when loading begins; start and success arrive
                // together, right after the ad has loaded.
                listener.onADLoadStart();
                listener.onADLoadSuccess();
                // The banner is placed in the container before the container is made visible, so
                // the layout is never shown empty.
                bannerAd.show(containerFl);
                containerFl.setVisibility(View.VISIBLE);
            }

            @Override
            public void showError(UMNError error) {
                // Code 0 marks a failure to display, which lets the listener tell it apart from
                // the load error reported with code 1 below.
                DeveloperLog.LogE(tag,"showError:i=0&s="+error);
                listener.onADLoadedFail(0,error+"");
            }

            @Override
            public void onError(UMNError error) {
                DeveloperLog.LogE(tag,"onError:i=1&s="+error);
                listener.onADLoadedFail(1,error+"");

            }

        });
        // Old banner views are removed before the new request, so a previous ad does not stay on
        // screen while this one loads.
        admParams.getLayout().removeAllViews();
        bannerAd.loadAd();

    }

    /**
     * Does nothing if loadAd was never called, because bannerAd is only assigned there.
     */
    public void destroy(){
        if(bannerAd!=null){
            bannerAd.destroy();
        }
    }
}
