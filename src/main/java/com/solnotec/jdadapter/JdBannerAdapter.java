/*
 * Wraps a JadBanner ad for the unified adapter layer. load builds placement parameters from
 * UniteAdParams, creates the banner with a listener, and starts the request. The listener passes
 * load, failure, exposure, click and dismiss events to the caller's IAdEventListener, tagged with
 * the JINGMEI platform, and puts the rendered view into the container. The banner field is set
 * only in load, so destroy relies on load having been called first.
 */
package com.solnotec.jdadapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.banner.JadBanner;
import com.jd.ad.sdk.work.JadPlacementParams;
import com.solnotec.adadapter.UniteAdParams;
import com.solnotec.adadapter.template.IAdEventListener;
import com.solnotec.adadapter.template.banner.BaseBannerAdapter;
import com.solnotec.bean.ErrorInfo;
import com.solnotec.pb.api.SdkConfig;

/**
 * @description 京东横幅适配器
 */
public class JdBannerAdapter extends BaseBannerAdapter {

    /**
     * Prefix for every logError call that the listener below makes.
     */
    private String logTag = "----JDTemplateBannerAdapter----";
    private JadBanner banner;

    @Override
    public void destroy() {
        banner.destroy();
    }

    @Override
    public void load(final Activity activity, final int total, UniteAdParams params, final ViewGroup container, final IAdEventListener eventListener) {
        // The base class gets the same arguments before the SDK request is built.
        super.load(activity, total, params, container, eventListener);
        // Width and height pass through in dp, and closeHide is forwarded as is.
        JadPlacementParams placementParams = new JadPlacementParams.Builder()
                .setPlacementId(params.placementId) // 广告位id
                .setSize(params.width, params.height)      // 单位：dp
                .setCloseHide(params.closeHide)
                .build();

        // The anonymous listener captures the final activity, total, container and eventListener
        // parameters.
        banner = new JadBanner(activity, placementParams, new JadListener() {
            @Override
            public void onAdLoadSuccess() {
                logError(logTag, "onAdLoadSuccess");
                if (banner!=null&&banner.getJadExtra()!=null){
                    banner.getJadExtra().getPrice();
                }
                if (eventListener != null) {
                    // The platform name comes from Platform.JINGMEI.toString(), while the error
                    // paths use name().
                    eventListener.onAdLoadSuccess(SdkConfig.Platform.JINGMEI.toString());
                }
            }

            @Override
            public void onAdLoadFailed(int code, String message) {
                logError(logTag, "onAdLoadFailed");
                if (eventListener != null) {
                    // Load failures carry the "dataError" tag and render failures carry
                    // "renderError", so the receiver can tell which stage failed.
                    eventListener.onError(new ErrorInfo(code, message, SdkConfig.Platform.JINGMEI.name(), "dataError"));

                }
            }

            @Override
            public void onAdRenderSuccess(View adView) {
                logError(logTag, "onAdRenderSuccess");
                // Nothing is added to the container once the activity is gone or finishing.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // The view replaces the container's contents only when its child count equals
                // total. For example, total 0 with an empty container shows the ad, while total 1
                // with two children ignores it and leaves the container untouched.
                if (total == container.getChildCount()) {
                    container.removeAllViews();
                    container.addView(adView);
                }

            }

            @Override
            public void onAdRenderFailed(int code, String message) {
                logError(logTag, "onAdRenderFailed");
                if (eventListener != null) {
                    eventListener.onError(new ErrorInfo(code, message, SdkConfig.Platform.JINGMEI.name(), "renderError"));
                }
            }

            @Override
            public void onAdExposure() {
                logError(logTag, "onAdExposure");
                if (eventListener != null) {
                    eventListener.onAdExposure();
                }
            }

            @Override
            public void onAdClicked() {
                logError(logTag, "onAdClicked");
                if (eventListener != null) {
                    eventListener.onAdClicked();
                }
            }

            @Override
            public void onAdDismissed() {
                logError(logTag, "onAdDismissed");
                if (eventListener != null) {
                    eventListener.onAdDismiss();
                }

            }

        });
        // The request is sent only after the banner field is assigned, so callbacks that read
        // banner see this instance.
        banner.loadAd();
    }

}
