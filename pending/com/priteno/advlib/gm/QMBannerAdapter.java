/*
 * Banner loader that lets the mediation SDK load banners through AiClkAdManager. load builds a
 * type 3 request on a thread pool. On success it keeps the ad object and a new LinearLayout,
 * registers a close listener, and reports success with or without an eCPM depending on the bidding
 * type. getAdView later binds the kept ad to that layout and forwards click and exposure events,
 * so it returns null until a load has succeeded.
 */
package com.priteno.advlib.gm;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.banner.MediationCustomBannerLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.priteno.advlib.api.AiClkAdManager;
import com.priteno.advlib.core.AdRequestParam;
import com.priteno.advlib.core.IMultiAdObject;
import com.priteno.advlib.core.IMultiAdRequest;

public class QMBannerAdapter extends MediationCustomBannerLoader {
    /**
     * A new layout is created on each successful load with the context given to load, and
     * getAdView returns it.
     */
    private LinearLayout mBannerView;
    /**
     * Null until a load succeeds; each later successful load replaces it.
     */
    private IMultiAdObject adModel;

    @Override
    public View getAdView() {
        if (adModel != null) {
            // Binding is repeated on every getAdView call with the same layout; bind failures
            // reported here are ignored.
            adModel.bindView(mBannerView, new IMultiAdObject.ADEventListener() {
                @Override
                public void onAdClick() {
                    callBannerAdClick();
                }

                @Override
                public void onADExposed() {
                    callBannerAdShow();
                }

                @Override
                public void onAdFailed(String s) {
                }
            });
            return mBannerView;
        }
        return null;
    }

    @Override
    public void load(Context context, AdSlot adSlot, MediationCustomServiceConfig mediationCustomServiceConfig) {

        // Building and sending the request happen off the calling thread, so load returns before
        // any callback.
        ThreadUtils.runOnThreadPool(new Runnable() {

            @Override
            public void run() {
                AdRequestParam adRequestParam = new AdRequestParam.Builder()
                        .adslotID(mediationCustomServiceConfig.getADNNetworkSlotId())//广告Id
                        .adType(3)
                        .adLoadListener(new AdRequestParam.ADLoadListener() {
                            @Override
                            public void onADLoaded(IMultiAdObject iMultiAdObject) {
                                iMultiAdObject.setADStateListener(new IMultiAdObject.ADStateListener() {
                                    @Override
                                    public void onAdEvent(int i, Bundle bundle) {
                                        // Only state event code 2 is forwarded, as banner closed;
                                        // all other codes are dropped.
                                        if (i == 2) {
                                            callBannerAdClosed();
                                        }
                                    }
                                });
                                mBannerView = new LinearLayout(context);
                                adModel = iMultiAdObject;
                                // In bidding mode a negative eCPM is raised to zero before it is
                                // reported (for example, -1 becomes 0); otherwise success carries
                                // no price.
                                if (isBidding()) {
                                    double ecpm = iMultiAdObject.getECPM();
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
                                //广告失败
                                callLoadFail(9999, s);
                            }
                        })
                        .build();
                IMultiAdRequest iMultiAdRequest = AiClkAdManager.getInstance().createAdRequest();
                // If no request can be created, nothing is sent and a load failure is reported.
                if (iMultiAdRequest != null) {
                    //请求广告
                    iMultiAdRequest.invokeADV(adRequestParam);
                } else {
                    callLoadFail(9999, "ad request could not be created");
                }
            }
        });
    }

    /**
     * Only bidding type 1 counts as bidding; any other value gives a plain success callback.
     */
    public boolean isBidding() {
        return getBiddingType() == 1;
    }

    /**
     * The lifecycle callbacks only defer to the superclass.
     */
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
    }
}
