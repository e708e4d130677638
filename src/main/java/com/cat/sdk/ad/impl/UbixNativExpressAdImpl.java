/*
 * Loads a third-party native ad and hands the caller a rendered view. The constructor maps the
 * slot id. loadAd requests ad style 2 and creates an empty view before the request goes out. When
 * ad data arrives, the code attaches event and media listeners, renders the ad into that view,
 * registers the view and passes it to the listener through onGetAdView. Load start is reported on
 * arrival, but success and show are reported only when the ad is exposed. Load errors are reported
 * with code 0. onPause and onResume do nothing, and destroy releases the ad.
 */
package com.cat.sdk.ad.impl;

import android.app.Activity;

import com.cat.sdk.ad.ADMParams;
import com.cat.sdk.ad.ADNativeExpressAd;
import com.cat.sdk.utils.DeveloperLog;
import com.zaltelio.adtype.nativead.api.UMNNativeAd;
import com.zaltelio.adtype.nativead.api.UMNNativeAdBean;
import com.zaltelio.adtype.nativead.api.UMNNativeAdView;
import com.zaltelio.adtype.nativead.api.UMNNativeEventListener;
import com.zaltelio.adtype.nativead.api.UMNNativeListener;
import com.zaltelio.adtype.nativead.api.UMNNativeMediaListener;
import com.zaltelio.adtype.nativead.api.UMNNativeParams;
import com.zaltelio.core.api.UMNError;
import com.zaltelio.core.bean.UMNNativeExtraInfo;

public class UbixNativExpressAdImpl  {

    private String tag="NativExpress";
    private String placeId;
    private Activity mActivity;
    private ADNativeExpressAd.NativeExpressAdListener listener;
    private UMNNativeAd umnNativeAd;
    private UMNNativeAdView nativeAdView;
    private ADMParams admParams;

    public UbixNativExpressAdImpl(Activity activity, ADMParams admParams, ADNativeExpressAd.NativeExpressAdListener listener) {
        this.mActivity=activity;
        this.admParams=admParams;
        this.placeId=initSlotId(admParams.getSlotId());
        this.listener=listener;
    }


    public void loadAd(){
        DeveloperLog.LogE(tag,"start load ad placeId = "+placeId);

        UMNNativeParams params=new UMNNativeParams.Builder()
                .setSlotId(placeId)
                .setAdStyle(2)
                .build();
        // The view is made before loading so that the same instance is rendered into, registered
        // and returned; each loadAd call replaces it.
        nativeAdView=new UMNNativeAdView(mActivity);

        umnNativeAd=new UMNNativeAd(mActivity, params, new UMNNativeListener() {
            @Override
            public void onLoaded(UMNNativeAdBean umnNativeAdBean) {
                DeveloperLog.LogE(tag,"onLoaded");
                // Only start is reported when the data arrives; success waits for exposure, so a
                // view that is never displayed never produces a success event.
                listener.onADLoadStart();
                umnNativeAdBean.setNativeEventListener(new UMNNativeEventListener() {
                    @Override
                    public void onAdExposure() {
                        DeveloperLog.LogE(tag,"onAdExposure");
                        // Success and show are reported together, on exposure, rather than at load
                        // time.
                        listener.onADLoadSuccess();
                        listener.onADShow();
                    }

                    @Override
                    public void onAdClicked() {
                        DeveloperLog.LogE(tag,"onAdClicked");
                        listener.onADClick();
                    }

                    @Override
                    public void onAdClose() {
                        // The log text says onAdClicked, but this handler is the close path and
                        // calls onADClose.
                        DeveloperLog.LogE(tag,"onAdClicked");
                        listener.onADClose();
                    }
                });

                // All three media callbacks are empty, so no video events reach the app's
                // listener.
                umnNativeAdBean.setNativeMediaListener(new UMNNativeMediaListener() {
                    @Override
                    public void onVideoStart() {

                    }

                    @Override
                    public void onVideoEnd() {

                    }

                    @Override
                    public void onVideoError() {

                    }
                });

                // An empty extra-info object is passed when the view is registered.
                UMNNativeExtraInfo info = new UMNNativeExtraInfo();
                // The view is rendered and registered before onGetAdView is called, so the caller
                // always receives a view that is already filled.
                umnNativeAdBean.renderView(nativeAdView, null);
                umnNativeAdBean.register(nativeAdView, info);

                listener.onGetAdView(nativeAdView);
            }

            @Override
            public void onError(UMNError error) {
                DeveloperLog.LogE(tag,"onError:i=0&s="+error);
                listener.onADLoadedFail(0,error+"");
            }
        });
        umnNativeAd.loadAd();

    }

    public void onPause(){

    }

    public void onResume(){

    }

    public void destroy(){
       if(umnNativeAd!=null){
           umnNativeAd.destroy();
       }
    }

    // Maps a known slot id to its Ubix slot id
    private String initSlotId(String slotId){
        // Only one id is mapped; every other id is returned unchanged, and a null id throws
        // NullPointerException.
        if(slotId.equals("923686215755302")){
            slotId="15000970";
        }
        return slotId;
    }
}
