/*
 * Interstitial loader: load requests a type 2 ad on a thread pool and keeps the loaded object.
 * showAd later shows that object on the UI thread and forwards exposure, click and close events to
 * the mediation SDK. The field is volatile because it is written on a loader thread and read in
 * the UI runnable.
 */
package com.priteno.advlib.gm;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.interstitial.MediationCustomInterstitialLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.priteno.advlib.api.AiClkAdManager;
import com.priteno.advlib.core.AdRequestParam;
import com.priteno.advlib.core.IMultiAdObject;
import com.priteno.advlib.core.IMultiAdRequest;

/**
 * 插屏广告聚合 Adapter
 */
public class QMInterstitialAdapter extends MediationCustomInterstitialLoader {
    /**
     * Holds the loaded interstitial; null until a load succeeds, and replaced by each later load.
     */
    private volatile IMultiAdObject mRewardVideoAD;

    @Override
    public void load(Context context, AdSlot adSlot, MediationCustomServiceConfig mediationCustomServiceConfig) {
        ThreadUtils.runOnThreadPool(new Runnable() {

            @Override
            public void run() {
                AdRequestParam adRequestParam = new AdRequestParam.Builder()
                        .adslotID(mediationCustomServiceConfig.getADNNetworkSlotId())//广告Id
                        .adType(2)
                        .adLoadListener(new AdRequestParam.ADLoadListener() {
                            @Override
                            public void onADLoaded(IMultiAdObject iMultiAdObject) {
                                // A null result returns without any success or failure callback.
                                if (iMultiAdObject == null) {
                                    return;
                                }
                                mRewardVideoAD = iMultiAdObject;

                                // In bidding mode a negative eCPM is raised to zero, so -3.5 is
                                // reported as 0.
                                if (isBidding()) {
                                    double ecpm = mRewardVideoAD.getECPM();
                                    if (ecpm < 0) {
                                        ecpm = 0;
                                    }
                                    callLoadSuccess(ecpm);
                                } else {
                                    callLoadSuccess();
                                }

                            }

                            @Override
                            public void onAdFailed(String s) {
                                // The failure code is always 40000; a null message is replaced
                                // with "no ad".
                                if (s != null) {
                                    //广告失败
                                    callLoadFail(40000, s);
                                } else {
                                    callLoadFail(40000, "no ad");
                                }
                            }
                        })
                        .build();
                // If no request can be created, the load is reported as failed.
                IMultiAdRequest iMultiAdRequest = AiClkAdManager.getInstance().createAdRequest();
                if (iMultiAdRequest != null) {
                    //请求广告
                    iMultiAdRequest.invokeADV(adRequestParam);
                } else {
                    callLoadFail(40000, "no ad");
                }
            }
        });
    }

    /**
     * Only bidding type 1 counts as bidding.
     */
    public boolean isBidding() {
        return getBiddingType() == 1;
    }

    @Override
    public void showAd(Activity activity) {

        // Showing is posted to the UI thread, so showAd returns before the ad appears.
        ThreadUtils.runOnUIThreadByThreadPool(new Runnable() {
            @Override
            public void run() {
                // With no loaded ad, showAd does nothing and no callback fires.
                if (mRewardVideoAD != null) {
                    mRewardVideoAD.showInteractionAd(activity,new AdRequestParam.ADInteractionListener(){

                        @Override
                        public void onADExposed() {
                            callInterstitialShow();
                        }

                        @Override
                        public void onAdClick() {
                            callInterstitialAdClick();
                        }

                        @Override
                        public void onAdClose(Bundle bundle) {
                            callInterstitialClosed();
                        }
                        // Show failures are not forwarded to the mediation SDK.
                        @Override
                        public void onAdFailed(String s) {

                        }
                    });
                }
            }
        });
    }
}
