/*
 * Loads and shows Umeng union splash ads in a caller-supplied container. splash clears the
 * container, initializes the SDK with the constructor's activity, then requests the ad for the
 * slot id. Load and display events reach the shared IAdSplashListener. Failure callbacks are
 * posted to the main thread; the other callbacks call the listener directly. splashDestroy empties
 * the container remembered by the last splash call.
 */
package com.rennevex.um;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.rennevex.common.IAdSplashListener;
import com.umeng.union.UMSplashAD;
import com.umeng.union.UMUnionSdk;
import com.umeng.union.api.UMAdConfig;
import com.umeng.union.api.UMUnionApi;

public class UmSDKFactory {

    private Activity mActivity;
    private ViewGroup mViewGroup;

    private boolean show_log=true;

    /**
     * The try keeps any Throwable from Log.d away from callers.
     */
    private void LogUtil(String message){
        if (show_log){
            try {
                Log.d("UMSDKFAF4--",message);
            }catch (Throwable ignored){

            }

        }
    }

    public UmSDKFactory(Activity activity) {
        mActivity = activity;
    }


    /**
     * adId is only logged; only posId goes into the request, as the slot id.
     */
    public void splash(final Activity activity, final ViewGroup viewGroup, String adId,
                          final String posId, final IAdSplashListener iAdSplashListener){
        try{

            // A null container is remembered as null, and show later receives that same null.
            mViewGroup = viewGroup;
            if (mViewGroup != null){
                mViewGroup.removeAllViews();
            }
        }catch (Throwable ignored){

        }

        try {
            LogUtil("splash--init-"+posId+"---------"+adId);
            // Uses the constructor's activity, not the activity parameter; an init failure is
            // ignored and the load below still runs.
            UMUnionSdk.init(mActivity);
        }catch (Throwable ignored){

        }

        try {
            UMUnionSdk.loadSplashAd(new UMAdConfig.Builder().setSlotId(posId).build(),
                    new UMUnionApi.AdLoadListener<UMSplashAD>() {
                        @Override
                        public void onFailure(UMUnionApi.AdType adType, final String msg) {
                            LogUtil("onFailure()---" + msg);
                            // Posted to the main looper, so onNoAd runs on the UI thread whichever
                            // thread the SDK reports on.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
 iAdSplashListener.onNoAd("onFailure()---"+msg);
                                }
                            });
                        }

                        @Override
                        public void onSuccess(UMUnionApi.AdType adType, UMSplashAD umSplashAd) {
                            //开屏广告加载成功

LogUtil("onSuccess");

                            // Checks the constructor's activity; if it is finishing, the load ends
                            // silently with no listener call at all.
                            if (mActivity.isFinishing()) {
                                return;
                            }
                            // Called directly, not posted, so it runs on the thread that delivered
                            // onSuccess.
                            iAdSplashListener.onAdRequest();

                            //广告事件交互监听器
                            umSplashAd.setAdEventListener(new UMUnionApi.SplashAdListener() {
                                @Override
                                public void onClicked(View view) {
                                    LogUtil("onClicked");
                                    iAdSplashListener.onClick();
                                }

                                @Override
                                public void onExposed() {
                                    LogUtil("onExposed");
                                    iAdSplashListener.onExposure();
                                }

                                @Override
                                public void onError(final int code, final String msg) {
                                    LogUtil( "onError() code:" + code + " msg:" + msg);
                                    // Posted to the main thread like onFailure, while onClicked,
                                    // onExposed and onDismissed call the listener directly.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
iAdSplashListener.onNoAd("code:" + code + " msg:" + msg);
                                        }
                                    });
                                }

                                @Override
                                public void onDismissed() {
                                    LogUtil("onDismissed");
                                    iAdSplashListener.onAdDismissed();
                                }
                            });
                            //将开屏广告View添加到容器中
                            umSplashAd.show(mViewGroup);

                        }
                    }, 1500);
        }catch (Throwable throwable){
            // Covers Throwables raised inside this call by the config builder or loadSplashAd;
            // this onNoAd runs on the caller's thread rather than being posted.
            LogUtil("Throwable--"+throwable.toString());
            iAdSplashListener.onNoAd("暂无广告");
        }
    }

    /**
     * Only empties the remembered container; a null container or any Throwable is ignored.
     */
    public void splashDestroy(){
        try{

            if (mViewGroup != null){
                mViewGroup.removeAllViews();
            }
        }catch (Throwable ignored){

        }
    }
}
