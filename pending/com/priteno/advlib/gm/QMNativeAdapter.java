/*
 * Native loader that asks AiClkAdManager for a type 3 ad and wraps the result for the mediation
 * SDK. Unlike the banner and interstitial loaders, it builds and sends the request on the calling
 * thread. On load it wraps the single ad object in QMNativeAd when the slot is self-rendered
 * native, or in QMExpressAd otherwise. It sets a bidding price when bidding and reports a
 * one-element list.
 */
package com.priteno.advlib.gm;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.priteno.advlib.api.AiClkAdManager;
import com.priteno.advlib.core.AdRequestParam;
import com.priteno.advlib.core.IMultiAdObject;
import com.priteno.advlib.core.IMultiAdRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 定制信息流 Adapter
 */
public class QMNativeAdapter extends MediationCustomNativeLoader {
    @Override
    public void load(Context context, AdSlot adSlot, MediationCustomServiceConfig mediationCustomServiceConfig) {

        AdRequestParam adRequestParam = new AdRequestParam.Builder()
                .adslotID(mediationCustomServiceConfig.getADNNetworkSlotId())//广告Id
                .adType(3)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject resultADData) {
                        // Each load reports exactly one ad, so the list size is always 1.
                        List<MediationCustomNativeAd> list = new ArrayList<>();
                        if (isNativeAd()) {
                            QMNativeAd qmNativeAd = new QMNativeAd(resultADData);
                            if (isBidding()) {
                                // The eCPM is passed as is, without the zero clamp used by the
                                // banner and interstitial loaders, so a negative value reaches
                                // setBiddingPrice unchanged.
                                qmNativeAd.setBiddingPrice(resultADData.getECPM());
                            }
                            list.add(qmNativeAd);
                        } else {
                            // The express wrapper needs the load context to build its layout at
                            // render time.
                            QMExpressAd qmExpressAd = new QMExpressAd(context, resultADData);
                            if (isBidding()) {
                                qmExpressAd.setBiddingPrice(resultADData.getECPM());
                            }
                            list.add(qmExpressAd);
                        }
                        callLoadSuccess(list);
                    }

                    @Override
                    public void onAdFailed(String s) {
                        //广告失败
                        callLoadFail(9999, s);
                    }
                })
                .build();
        // If no request can be created, a load failure is reported.
        IMultiAdRequest iMultiAdRequest = AiClkAdManager.getInstance().createAdRequest();
        if (iMultiAdRequest != null) {
            //请求广告
            iMultiAdRequest.invokeADV(adRequestParam);
        } else {
            callLoadFail(9999, "ad request could not be created");
        }

    }

    /**
     * Only bidding type 1 counts as bidding.
     */
    public boolean isBidding() {
        return getBiddingType() == 1;
    }
}
