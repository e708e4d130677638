/*
 * Wraps a JadInterstitial ad. load builds placement parameters, creates the ad with a listener and
 * requests it, and show later displays it on the inherited activity. Readiness reaches the
 * IAdEventListener from render success, not load success. Errors are tagged dataError or
 * renderError, and exposure, click and dismiss are forwarded unchanged. The interstitial field is
 * set only in load, so show and destroy rely on load having run.
 */
package com.solnotec.jdadapter;

import android.app.Activity;
import android.view.View;

import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.interstitial.JadInterstitial;
import com.jd.ad.sdk.work.JadPlacementParams;
import com.solnotec.adadapter.UniteAdParams;
import com.solnotec.adadapter.template.IAdEventListener;
import com.solnotec.adadapter.template.interstitial.BaseInterstitialAdapter;
import com.solnotec.bean.ErrorInfo;
import com.solnotec.pb.api.SdkConfig;

/**
 * @description 京东插屏适配器
 */
public class JdInterstitialAdapter extends BaseInterstitialAdapter {

    private JadInterstitial interstitial;

    @Override
    public void destroy() {
        interstitial.destroy();
    }

    @Override
    public void load(Activity activity, UniteAdParams params, final IAdEventListener eventListener) {
        // show later reads the inherited activity field, not this argument.
        super.load(activity,params,eventListener);
        JadPlacementParams placementParams = new JadPlacementParams.Builder()
                .setPlacementId(params.placementId)
                .setSize(params.width, params.height)      // 单位：dp
                .setCloseHide(params.closeHide)
                .build();
        interstitial = new JadInterstitial(activity, placementParams, new JadListener() {
            @Override
            public void onAdLoadSuccess() {
                // No event is forwarded here; onAdRenderSuccess is what signals that the ad is
                // ready.
                if (interstitial!=null&&interstitial.getJadExtra()!=null){
                    interstitial.getJadExtra().getPrice();
                }
            }

            @Override
            public void onAdLoadFailed(int code, String message) {
                if (eventListener != null) {
                    eventListener.onError(new ErrorInfo(code, message, SdkConfig.Platform.JINGMEI.name(), "dataError"));
                }
            }

            @Override
            public void onAdRenderSuccess(View adView) {
                if (eventListener != null) {
                    // String concatenation calls toString on the constant, which is the same form
                    // the banner adapter reports.
                    eventListener.onAdLoadSuccess(SdkConfig.Platform.JINGMEI + "");
                }
            }

            @Override
            public void onAdRenderFailed(int code, String message) {
                if (eventListener != null) {
                    eventListener.onError(new ErrorInfo(code, message, SdkConfig.Platform.JINGMEI.name(), "renderError"));
                }
            }


            @Override
            public void onAdExposure() {
                if (eventListener != null) {
                    eventListener.onAdExposure();
                }
            }

            @Override
            public void onAdClicked() {
                if (eventListener != null) {
                    eventListener.onAdClicked();
                }
            }

            @Override
            public void onAdDismissed() {
                if (eventListener != null) {
                    eventListener.onAdDismiss();
                }
            }
        });

        interstitial.loadAd();
    }



    @Override
    public void show() {
        super.show();
        // When the activity is null or finishing, nothing is shown and no callback is raised.
        if(activity!=null&&!activity.isFinishing()){
            interstitial.showInterstitialAd(activity);
        }
    }
}
