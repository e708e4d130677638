/*
 * Loads a splash ad into a container the caller supplies and reports its events to an
 * IAdSplashListener. splash clears the container, initialises the SDK holder and creates the
 * loader on first use. It then requests one ad sized to the device's pixel dimensions, with a 4000
 * ms load timeout. A loaded ad has its splash view added to the container and an interaction
 * listener attached. Errors and timeouts report onNoAd. The timeOut flag drops any ad that arrives
 * after onTimeout. Dismissal is reported on skip, on time over, or 2000 ms after a click.
 */
package com.rennevex.csj;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.rennevex.common.IAdSplashListener;
import com.rennevex.csj.util.SizeSet;
import com.rennevex.csj.util.TTAdManagerHolder;

//穿山甲开屏
public class CSJSplash {
    private Activity mActivity;
    private ViewGroup mViewgroup;
    private String appId;
    private String slotId;
    private TTAdNative mTTAdNativeSplash;
    /**
     * new Handler() binds to the constructing thread's Looper, so the object must be built on a
     * thread that has one. It carries the delayed dismiss that follows a click.
     */
    private Handler mHandler = new Handler();
    private boolean show_log = true;
    /**
     * Set by onTimeout and cleared either when a late ad is dropped or when a new splash call
     * starts.
     */
    private boolean timeOut = false;

    public CSJSplash(Activity activity, ViewGroup container, String appId, String slotId) {
        this.mActivity = activity;
        this.mViewgroup = container;
        this.appId = appId;
        this.slotId = slotId;
    }

    private void LogUtil(String message) {
        if (show_log) {
            Log.d("CSJSplash15-", message);
        }
    }

    /**
     * Asks for one ad and sets the accepted image size to the full device width and height in
     * pixels from SizeSet.
     */
    private AdSlot initAdSolot(String codeId, int timeout) {
        AdSlot adSlot = null;
        try {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setAdCount(1)
                    .setImageAcceptedSize(SizeSet.getDeviceWidthInPixel(mActivity), SizeSet.getDeviceHeightInPixel(mActivity))
                    .setSupportDeepLink(true)
                    .build();
        } catch (Throwable e) {
        }
        return adSlot;
    }


    public void splash(final IAdSplashListener iAdSplashListener) {
        try{
            if (mViewgroup != null) {
                // Clears views from an earlier call so that repeated calls do not stack splash
                // views.
                mViewgroup.removeAllViews();
            }
        }catch (Throwable e){

        }

        try {
            LogUtil(appId + "splash---" + slotId);
            // Resets the flag so that a timeout from an earlier request cannot drop this request's
            // ad.
            timeOut = false;

            try{
                // Init and loader-creation failures are swallowed. If the loader stays null,
                // loadSplashAd throws, and the catch below reports onNoAd.
                TTAdManagerHolder.init(mActivity, appId);
            }catch (Throwable e){

            }

            LogUtil("splash--init-");

            try{
                if (mTTAdNativeSplash == null) {
                    mTTAdNativeSplash = TTAdManagerHolder.get().createAdNative(mActivity);
                }
            }catch (Throwable e){

            }

            LogUtil("splash--mTTAdNativeSplash-");

            try{
                AdSlot adSlot = initAdSolot(slotId,0);

                LogUtil("splash--slot-");
                // The trailing 4000 is the load timeout in milliseconds; once it passes, onTimeout
                // fires.
                mTTAdNativeSplash.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {

                    @Override
                    public void onError(int code, String message) {
                        LogUtil(message + "onError");
                        isSplashLoad = true;
                        iAdSplashListener.onNoAd("" + message);
                    }

                    @Override
                    public void onTimeout() {
                        LogUtil("onTimeout");
                        timeOut = true;
                        isSplashLoad = true;
                        iAdSplashListener.onNoAd("Timeout");
                    }

                    @Override
                    public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                        LogUtil("onSplashAdLoa");
                        // An ad that arrives after the timeout is discarded without adding a view
                        // or calling back, since the caller has already received onNoAd with
                        // "Timeout".
                        if (timeOut) {
                            timeOut = false;
                            LogUtil("onSplashAdLoa-时间到");
                            return;
                        }

                        isSplashLoad = true;
                        LogUtil("onSplashAdLoa-请求成功");
                        iAdSplashListener.onAdRequest();
                        //获取SplashView
                        View view = ttSplashAd.getSplashView();
                        //把SplashView 添加到ViewGroup中展示
                        mViewgroup.addView(view);

                        //设置SplashView的交互监听器
                        ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {
                                LogUtil("onAdClicked");
                                iAdSplashListener.onClick();

                                // Dismisses 2000 ms after a click, so the caller moves on even if
                                // no skip or time-over event follows.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        iAdSplashListener.onAdDismissed();
                                    }
                                }, 2000);
                            }

                            @Override
                            public void onAdShow(View view, int type) {
                                LogUtil("onAdShow");
                                iAdSplashListener.onExposure();
                            }

                            @Override
                            public void onAdSkip() {
                                LogUtil("onAdSkip");
                                // Clears every pending runnable on this handler, including a
                                // click's delayed dismiss, so onAdDismissed is not sent twice.
                                mHandler.removeCallbacksAndMessages(null);
                                iAdSplashListener.onAdDismissed();
                            }

                            @Override
                            public void onAdTimeOver() {
                                LogUtil("onAdTimeOver");
                                mHandler.removeCallbacksAndMessages(null);
                                iAdSplashListener.onAdDismissed();
                            }
                        });
                    }


                }, 4000);
            }catch (Throwable e){
                // Handles failures from building the slot or starting the load, including a loader
                // that is still null.
                LogUtil("Throwable--1-" + e.toString());
                if (iAdSplashListener != null) {
                    iAdSplashListener.onNoAd("暂无广告");
                }
            }
        } catch (Throwable e) {
            LogUtil("Throwable" + e.toString());
            if (iAdSplashListener != null) {
                iAdSplashListener.onNoAd("暂无广告");
            }
        }

    }


    /**
     * Has an empty body, so calling it has no effect.
     */
    public void splashDestroy() {
    }


    private boolean isSplashLoad = false;


}
