/*
 * Initializes the KsAdSDK and shows its splash ads. The SDK is configured with the shared
 * UserDataObtainController, so network-state access follows that controller's consent flag. splash
 * re-runs init, builds a scene from the numeric position id, loads the ad and, once it loads,
 * places its view in the container. SDK load and display events are mapped onto the shared
 * IAdSplashListener callbacks, and every failure path ends in onNoAd.
 */
package com.rennevex.ks;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.SdkConfig;
import com.rennevex.common.IAdSplashListener;

public class KsSDKFactory {
    /**
     * Set by the constructor; splash takes its own activity parameter, which shadows this field
     * inside that method.
     */
    private Activity activity;
    /**
     * Holds the container from the most recent splash call.
     */
    private ViewGroup mViewGroup;

    /**
     * Always true here, so LogUtil writes every message at debug level.
     */
    private boolean show_log=true;

    public KsSDKFactory(Activity activity) {
        this.activity = activity;
    }

    private void LogUtil(String message){
        if (show_log){
            Log.d("KsSDKFactor8",message);
        }
    }

    /**
     * Any Throwable from init is logged and swallowed, so callers get no signal; splash instead
     * relies on getLoadManager returning non-null.
     */
    public static void initKSSDK(Context context,String appId) {
        try {
            KsAdSDK.init(context, new SdkConfig.Builder()
                    .appId(appId)
                    .appName("")
                    .showNotification(true)
                    .debug(false)
                    .customController(UserDataObtainController.getInstance())
                    .build());
        }catch (Throwable e){
            Log.e("KsSDKFactor8", "KsAdSDK init failed", e);
        }
    }

    /**
     * Loads a splash ad for position posId under app id appId and shows it full-size in
     * mSplashContainer. Load and show errors and any thrown exception all reach the listener as
     * onNoAd.
     */
    public void splash(
            final Activity activity,
            ViewGroup mSplashContainer,
          final   String appId,
            final String posId,
            final int limit,
            final IAdSplashListener iAdShowListener) {

        try {
            LogUtil("s--"+appId+"--s1-a-"+posId);
            mViewGroup = mSplashContainer;
            // The SDK init runs again on every splash call. It keeps the consent set on the shared
            // controller.
            initKSSDK(activity, appId);
            // Long.valueOf throws for a null or non-numeric posId. The catch below turns that into
            // onNoAd.
            KsScene scene = new KsScene.Builder(Long.valueOf(posId)).needShowMiniWindow(false).build();
            // When the load manager is null, the listener gets onNoAd.
            if (KsAdSDK.getLoadManager() != null) {
                KsAdSDK.getLoadManager().loadSplashScreenAd(
                        scene,
                        new KsLoadManager.SplashScreenAdListener() {
                            @Override
                            public void onError(int code, String message) {
                                LogUtil("adError开屏广告请求失败"+code+message);
                                iAdShowListener.onNoAd("开屏广告请求失败"+code+message);
                            }

                            @Override
                            public void onRequestResult(int i) {
                                // Only logged; the listener hears nothing until the ad loads or a
                                // load error arrives.
                                LogUtil("onRequestResult开屏广告广告填充"+i);

                            }

                            @Override
                            public void onSplashScreenAdLoad(final KsSplashScreenAd ksSplashScreenAd) {

                                 LogUtil("onADLoaded--开始数据返回成功");
                                // Fires as soon as the ad data loads, before the view is built or
                                // attached, so the listener sees onAdRequest and later onExposure
                                // when display starts.
                                iAdShowListener.onAdRequest();
                                // Event mapping: show start gives onExposure, show end and skip
                                // both give onAdDismissed, show error gives onNoAd, click gives
                                // onClick; the three download-dialog callbacks only log.
                                final View view = ksSplashScreenAd.getView(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {

                                    public void onAdShowStart() {
                                         LogUtil("onADPresent--开屏广告显示开始");
                                        iAdShowListener.onExposure();
                                    }


                                    public void onAdShowEnd() {
                                         LogUtil("onADPresent--开屏广告显示结束");
                                        iAdShowListener.onAdDismissed();
                                    }


                                    public void onAdShowError(int code, String message) {
                                         LogUtil("onADPresent-开屏广告显示错误"+ code+" extra "+message);

                                        iAdShowListener.onNoAd("开屏广告显示错误"+ code+" extra "+message);
                                    }


                                    public void onAdClicked() {
                                         LogUtil("onADClicked--");
                                        iAdShowListener.onClick();
                                    }


                                    public void onDownloadTipsDialogShow() {
                                         LogUtil("onADPresent--开屏广告显示下载合规弹窗");
                                    }


                                    public void onDownloadTipsDialogDismiss() {
                                         LogUtil("onADPresent--开屏广告关闭下载合规弹窗");
                                    }


                                    public void onDownloadTipsDialogCancel() {
                                         LogUtil("onADPresent--开屏广告取消下载合规弹窗");
                                    }


                                    public void onSkippedAd(){
                                         LogUtil("onADPresent--用户跳过开屏广告");
                                        // Same callback as a normal show end, so the listener
                                        // cannot tell a skip from a completed display.
                                        iAdShowListener.onAdDismissed();
                                    }
                                });
// When the activity is finishing, the built view is dropped without being attached, after
// onAdRequest has already been sent.
if (activity.isFinishing()) {
    return;
}else{
    // Clearing first leaves the ad view as the container's only child, sized by MATCH_PARENT to
    // fill it.
    mSplashContainer.removeAllViews();
    mSplashContainer.addView(view, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
}

                            }
                        }
                );
            } else {
                iAdShowListener.onNoAd("暂无广告");
            }

        } catch (Throwable e) {
           LogUtil("Throwable--"+e.toString());
           // Any Throwable thrown here, for example from the posId parse, gets the same onNoAd
           // text as a missing load manager.
           iAdShowListener.onNoAd("暂无广告");
        }
    }

}
