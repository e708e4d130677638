/*
 * Loads one Kuaishou splash ad into a container and maps the SDK's load and display callbacks onto
 * the splash listener. load builds a scene for the placement and requests the ad; on success it
 * reports load success, then calls showSplashAd only if the activity is alive, the shared splash
 * timeout has not fired and the container's child count equals fetchDelay. showSplashAd obtains
 * the ad view, wires its display events and adds it to the container at full size.
 */
package com.solnotec.kuaishou;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.solnotec.adadapter.UniteAdParams;
import com.solnotec.adadapter.template.splash.AbstractSplashAdapter;
import com.solnotec.adadapter.template.splash.SplashEventListener;
import com.solnotec.adadapter.template.splash.SplashManger;
import com.solnotec.bean.ErrorInfo;
import com.solnotec.pb.api.SdkConfig;

public class KuaishouSplashAdapter extends AbstractSplashAdapter {
    private String logTag = tag2 + "_快手    ";

    @Override
    public void destroy() {

    }

    @Override
    public void load(final Activity activity, final int fetchDelay, UniteAdParams adParams, final ViewGroup viewGroup, final SplashEventListener eventListener) {
        super.load(activity, fetchDelay, adParams, viewGroup, eventListener);
        final String placementId = adParams.placementId;
        // Exceptions thrown while building the scene or starting the request, such as from parsing
        // the placement id, land in the catch below.
        try {
            KsScene scene = new KsScene.Builder(com.solnotec.util.ParseUtil.toLong(placementId)).needShowMiniWindow(false).build();
            KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
                @Override
                public void onError(int code, String message) {
                    log(logTag,"onError code：" + code + "  msg:" + message);
                    if (eventListener != null){
                        eventListener.onError(new ErrorInfo(code,message, SdkConfig.Platform.KUAISHOU.name(),placementId,"dataError"));
                    }
                }

                @Override
                public void onRequestResult(int adNumber) {
                    // The requested-ad count is only logged; success and failure are handled in
                    // the other callbacks.
                    log(logTag,"onRequestResult");

                }

                @Override
                public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                    log(logTag,"onSplashScreenAdLoad  子view是否一致 "+ (viewGroup.getChildCount() == fetchDelay));
                    if (eventListener != null) {
                        // monitorEnabled is set only when a listener exists, and before the show
                        // checks, so it stays true even when the ad is then not shown.
                        monitorEnabled = true;
                        eventListener.onAdLoadSuccess(SdkConfig.Platform.KUAISHOU.name() + "slotIdTag" + placementId);
                    }
                    // only show while the container still has the expected number of children
                    if (activity != null && !SplashManger.isSplashTimeout && !activity.isFinishing() && viewGroup.getChildCount() == fetchDelay) {
                        showSplashAd(activity,ksSplashScreenAd,viewGroup,eventListener);
                    }
                }
            });

        } catch (Exception e) {
            if (eventListener != null){
                // Concatenating with "" turns a null message into the text "null"; this ErrorInfo
                // carries no placement id, unlike the one in onError.
                eventListener.onError(new ErrorInfo(-1,""+e.getMessage(), SdkConfig.Platform.KUAISHOU.name(),"dataError"));
            }
        }
    }

    private void showSplashAd(Activity activity,KsSplashScreenAd ksSplashScreenAd,ViewGroup viewGroup,final SplashEventListener eventListener) {
            // The view is created with the activity's base context; the listener below turns
            // display events into splash listener calls.
            View splashView = ksSplashScreenAd.getView(activity.getBaseContext(), new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    log(logTag,"onAdClicked");
                    if (eventListener != null){
                        eventListener.onAdClicked();
                    }
                }

                @Override
                public void onAdShowEnd() {
                    log(logTag,"onAdShowEnd");
                    if (eventListener != null){
                        // A natural end reports dismiss with false while onSkippedAd reports true,
                        // so the caller can tell a skip from a full play.
                        eventListener.onAdDismiss(false);
                    }
                }

                @Override
                public void onAdShowError(int code, String extra) {
                    log(logTag,"onAdShowError code:" + code + "  extra:" + extra);
                    // Show errors go to the base class listener field rather than eventListener,
                    // and the monitor report runs whether or not a listener exists.
                    if (listener != null){
                        listener.onError(new ErrorInfo(code,extra, SdkConfig.Platform.KUAISHOU.name(),"renderError"));
                    }
                    reportMonitor(SdkConfig.Platform.KUAISHOU.name(),placementId);
                }

                @Override
                public void onAdShowStart() {
                    log(logTag,"onAdShowStart");
                    if (eventListener != null){
                        eventListener.onAdExposure();
                    }
                }

                @Override
                public void onSkippedAd() {
                    log(logTag,"onSkippedAd");
                    if (eventListener != null){
                        eventListener.onAdDismiss(true);
                    }

                }

                // Download tip dialog events are not forwarded to the caller.
                @Override
                public void onDownloadTipsDialogShow() {

                }

                @Override
                public void onDownloadTipsDialogDismiss() {

                }

                @Override
                public void onDownloadTipsDialogCancel() {

                }
            });

            if (splashView != null) {
                viewGroup.addView(splashView);
                // addView gives the child default layout params, so getLayoutParams is non-null
                // here; both sides are then set to MATCH_PARENT to fill the container.
                splashView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                splashView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            }else if (eventListener != null && listener!= null){
                listener.onError(new ErrorInfo(-1,"没有广告", SdkConfig.Platform.KUAISHOU.name(),"renderError"));
            }
    }
}
