/*
 * Loads a self-rendered splash ad through the JadNative singleton, using a slot with placement id,
 * image size and skip time. On success it keeps the JadNativeAd and hands the callback a
 * NativeAdBean built by NativeAdConverter.fromJad. On failure it hands the callback an ErrorInfo.
 * bindView later registers the caller's views on the kept ad and relays exposure, click, close and
 * countdown events to ISplashAdInteractionListener. bindView therefore does its work only after a
 * successful load, and destroy has no release step.
 */
package com.solnotec.jdadapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.JadNative;
import com.jd.ad.sdk.core.an.JadNativeAd;
import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.core.an.JadSplashNativeAdInteractionListener;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.model.error.JadError;
import com.solnotec.adadapter.UniteAdParams;
import com.solnotec.adadapter.selfrendering.INativeLoadCallbackListener;
import com.solnotec.adadapter.selfrendering.splash.BaseNativeSplashAdapter;
import com.solnotec.adadapter.selfrendering.splash.ISplashAdInteractionListener;
import com.solnotec.bean.ErrorInfo;
import com.solnotec.pb.api.SdkConfig;

import java.util.List;

/**
 * @description 京东开屏自渲染适配器
 */
public class JdNativeSplashAdapter extends BaseNativeSplashAdapter {

    @Override
    public void destroy() {

    }

    /**
     * Package-private field, written only in nativeAdDidLoad and read only by bindView.
     */
    JadNativeAd nativeAd;
    @Override
    public void bindView(Activity activity, ViewGroup container, List<View> clickableViews, List<View> creativeViews,
                         ISplashAdInteractionListener interactionListener) {
        // The null guard makes bindView a no-op when called before a load succeeds or after a load
        // fails.
        if(nativeAd != null){
            // Both view lists and the container go to the SDK unchanged, so the caller decides
            // which views react to clicks.
            nativeAd.registerNativeView(activity, container, clickableViews, creativeViews,
                    new JadSplashNativeAdInteractionListener() {

                        @Override
                        public void nativeAdBecomeVisible(JadNativeAd jadNativeAd) {
                            if (interactionListener != null) {
                                interactionListener.nativeAdExposure();
                            }
                        }
                        @Override
                        public void nativeAdDidClick(JadNativeAd jadNativeAd, View view) {
                            if (interactionListener != null) {
                                interactionListener.nativeAdClick(view);
                            }
                        }
                        @Override
                        public void nativeAdDidClose(JadNativeAd jadNativeAd, View view) {
                            if (interactionListener != null) {
                                interactionListener.nativeAdClose(view);
                            }
                        }
                        @Override
                        public void nativeAdForSplashCountdown(JadNativeAd jadNativeAd, int countdown) {
                            // The countdown value is forwarded exactly as the SDK supplies it.
                            if (interactionListener != null) {
                                interactionListener.nativeSplashCountdown(countdown);
                            }
                        }
                    });
        }

    }

    @Override
    public void load(Activity activity, UniteAdParams params, INativeLoadCallbackListener loadCallback) {
        // Skip time comes from params.showTime, and image size from width and height.
        JadNativeSlot mNativeSlot = new JadNativeSlot.Builder()
                .setPlacementId(params.placementId)
                .setImageSize(params.width,params.height)
                .setSkipTime(params.showTime)
                .build();


        JadNative.getInstance().loadSplashAd(activity,mNativeSlot, new JadNativeAdCallback() {

            @Override
            public void nativeAdDidFail(JadNativeAd jadNativeAd, JadError jadError) {
                if (loadCallback != null) {
                    // This error has only code, message and platform, with no slot id or stage
                    // tag, unlike the template adapters.
                    loadCallback.onError(new ErrorInfo(jadError.code, jadError.message, SdkConfig.Platform.JINGMEI.name()));
                }
            }

            @Override
            public void nativeAdDidLoad(JadNativeAd jadNativeAd) {
                // The ad is stored before conversion, so bindView registers views on the same
                // instance the bean was built from. fromJad returns null when the ad has no
                // material, and the callback receives that null.
                nativeAd = jadNativeAd;
                loadCallback.nativeAdLoad(NativeAdConverter.fromJad(nativeAd));
            }
        });
    }
}
