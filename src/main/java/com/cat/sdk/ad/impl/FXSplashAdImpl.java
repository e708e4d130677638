/*
 * Loads a splash ad for one placement and puts the view the loader creates into the caller's
 * FrameLayout. The loader hands the view over in onCreate; it is added to mViewGroup and kept in
 * mFSSplashAD. Load, show, click and close events are passed to the ADSplashAdListener when one is
 * set. The third-party list, countdown updates and zoom-out are only logged. destory releases the
 * kept view and has an effect only after onCreate has run.
 */
package com.cat.sdk.ad.impl;

import android.app.Activity;
import android.widget.FrameLayout;

import com.cat.sdk.ad.ADSplashAd;
import com.cat.sdk.utils.DeveloperLog;
import com.milavia.xm.ad.FSThirdAd;
import com.milavia.xm.ad.adloader.FSSplashAdLoader;
import com.milavia.xm.ad.callback.FSSplashAdCallBack;
import com.milavia.xm.ad.fsadview.FSSplashAD;
import com.funshion.video.entity.FSADClickParams;

import java.util.List;

public class FXSplashAdImpl {
    private String tag = "Splash";

    /**
     * Replaced by a new loader on each loadAd call.
     */
    private FSSplashAdLoader mFSAdLoader;
    private Activity mActivity;

    protected String placeId;
    /**
     * This container must be non-null, because onCreate adds the ad view to it without a check.
     */
    protected FrameLayout mViewGroup;
    protected long fetchDelay;

    private ADSplashAd.ADSplashAdListener listener;
    /**
     * Set only in onCreate, so it stays null until the loader creates the view.
     */
    private FSSplashAD mFSSplashAD;


    public FXSplashAdImpl(Activity context,String placeId,FrameLayout frameLayout,ADSplashAd.ADSplashAdListener listener,long fetchDelay) {
        this.mActivity = context;
        this.placeId = placeId;
        this.mViewGroup = frameLayout;
        this.listener = listener;
        this.fetchDelay = fetchDelay;
    }

    public void loadAd(){
        // The start time uses the same currentTimeMillis format as the log line in onADShow, so
        // the gap between the two lines gives the time taken to show the ad.
        DeveloperLog.LogE(tag,"start load ad placeId = " + placeId + "&&time = " +  System.currentTimeMillis());
        mFSAdLoader = new FSSplashAdLoader(mActivity);
        mFSAdLoader.loadAD(placeId, new FSSplashAdCallBack() {
            @Override
            public void onADLoadSuccess() {
                DeveloperLog.LogE(tag,"onAdLoadSuccess ");
                if (null != listener) {
                    listener.onADLoadSuccess();
                }
            }

            @Override
            public void onADLoadedFail(int errorCode,String msg) {
                DeveloperLog.LogE(tag,"onAdLoadedFail:s="+msg+"&i="+ errorCode);
                if(listener != null){
                    listener.onADLoadedFail(errorCode,msg);
                }
            }

            @Override
            public void onCreateThirdAD(List<FSThirdAd> thirdAdList) {
                DeveloperLog.LogE(tag,"onCreateThirdAD");
            }

            // The view is added to the container before it is stored. It stays in the container
            // after onADClose, because close handling here only notifies the listener.
            @Override
            public void onCreate(FSSplashAD adView) {
                DeveloperLog.LogE(tag,"onCreate");
                // 将开屏广告组件添加到容器中
                mViewGroup.addView(adView);
                mFSSplashAD = adView;
            }

            @Override
            public void onADClose() {
                DeveloperLog.LogE(tag,"onClose");
                if(listener != null){
                    listener.onADClose();
                }
            }

            @Override
            public void onADClick(FSADClickParams adClickParams) {
                DeveloperLog.LogE(tag,"onClick");
                if(listener != null){
                    listener.onADClick();
                }
            }

            // Countdown ticks are only logged, so the caller gets no remaining-time updates.
            @Override
            public void onAdsTimeUpdate(int time) {
                DeveloperLog.LogE(tag,"onAdsTimeUpdate");
            }

            @Override
            public void onADShow() {
                DeveloperLog.LogE(tag,"onADShow" + "&&time = " +  System.currentTimeMillis());
                if(listener != null){
                    listener.onADShow();
                }

            }

            // Zoom-out is only logged and not passed to the caller.
            @Override
            public void onZoomOut() {
                DeveloperLog.LogE(tag,"onZoomOut");
            }
        });

    }


    /**
     * Destroys the kept view. It does not remove the view from mViewGroup or set mFSSplashAD back
     * to null.
     */
    public void destory(){
        if (mFSSplashAD != null){
            mFSSplashAD.destroy();
        }
    }

}
