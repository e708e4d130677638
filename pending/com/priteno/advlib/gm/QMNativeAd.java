/*
 * Self-rendered native ad that wraps one loaded ad object. The constructor marks it non-express
 * and copies its fields through GroMoreUtils.setInfo. registerView binds click handling to the
 * app's own views and forwards click, exposure and video events. Unlike QMExpressAd, video
 * listeners are attached at registration, not at construction.
 */
package com.priteno.advlib.gm;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;
import com.priteno.advlib.core.IMultiAdObject;

import java.util.List;

/**
 * 定制信息流 Adapter
 */
public class QMNativeAd extends MediationCustomNativeAd {


    private static final String TAG = QMNativeAd.class.getSimpleName();

    private IMultiAdObject iMultiAdObject;

    public QMNativeAd(IMultiAdObject nativeResponse) {
        iMultiAdObject = nativeResponse;
        setExpressAd(false); //设置广告类型为自渲染广告
        GroMoreUtils.setInfo(this, nativeResponse);
    }

    @Override
    public String getVideoUrl() {
        // No video URL is exposed; this always returns null.
        return null;
    }

    @Override
    public void registerView(Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews, List<View> clickRoot, MediationViewBinder mediationViewBinder) {

        // Without an ad object or a container nothing is bound, so no click, exposure or video
        // events are forwarded.
        if (iMultiAdObject == null || container == null) {
            return;
        }
        // Only material types 4 and 9 get video listeners; ready and stop are not forwarded.
        if (iMultiAdObject.getMaterialType() == 4 || iMultiAdObject.getMaterialType() == 9) {
            iMultiAdObject.setOnMediaStateListener(new IMultiAdObject.MediaStateListener() {
                @Override
                public void onVideoReady() {

                }

                @Override
                public void onVideoStart() {
                    callVideoStart();

                }

                @Override
                public void onVideoStop() {

                }

                @Override
                public void onVideoPause() {
                    callVideoPause();

                }

                @Override
                public void onVideoResume() {
                    callVideoResume();

                }

                @Override
                public void onVideoCompleted() {
                    callVideoCompleted();
                }
            });
        }

        // Only the container, click views and click root are passed on; creativeViews and the view
        // binder are not used.
        iMultiAdObject.bindEvent(container, clickViews, clickRoot, new IMultiAdObject.ADEventListener() {
            @Override
            public void onAdClick() {
                callAdClick();
            }

            @Override
            public void onADExposed() {
                /*广告曝光*/
                callAdShow();//广告展示
            }

            @Override
            public void onAdFailed(String s) {

            }
        });
    }


    /**
     * Lifecycle callbacks defer to the superclass and only add a log line.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }
}
