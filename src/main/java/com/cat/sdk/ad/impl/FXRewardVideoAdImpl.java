/*
 * Loads a rewarded video for one placement through a third-party loader and shows it as soon as it
 * arrives. Each loader callback except the third-party ad list is passed to the ADRewardListener
 * when one is set. Load success is reported with the placement id rather than the view. No view is
 * stored on the object, so there is nothing here to resume or release later.
 */
package com.cat.sdk.ad.impl;

import android.app.Activity;

import com.cat.sdk.ad.ADRewardVideoAd;
import com.cat.sdk.utils.DeveloperLog;
import com.milavia.xm.ad.FSThirdAd;
import com.milavia.xm.ad.adloader.FSRewardVideoAdLoader;
import com.milavia.xm.ad.fsadview.FSRewardVideoView;
import com.milavia.xm.ad.listener.FSRewardVideoADListener;
import com.funshion.video.entity.FSADClickParams;

import java.util.List;

public class FXRewardVideoAdImpl {
    private String tag = "RewardVideo";
    private Activity mActivity;

    /**
     * A new loader is created on every loadAd call and replaces the previous one.
     */
    private FSRewardVideoAdLoader mFsAdLoader;

    private ADRewardVideoAd.ADRewardListener listener;
    private String placeId;

    public FXRewardVideoAdImpl(Activity context, ADRewardVideoAd.ADRewardListener listener,String placeId){
        this.mActivity = context;
        this.listener = listener;
        this.placeId = placeId;
    }

    public void loadAd(){
        DeveloperLog.LogE(tag,"start load ad placeId =" + placeId);
        mFsAdLoader = new FSRewardVideoAdLoader(mActivity);
        mFsAdLoader.loadAD(placeId, new FSRewardVideoADListener<FSRewardVideoView>() {
            // The third-party ad list is only logged.
            @Override
            public void onCreateThirdAD(List<FSThirdAd> list) {
                DeveloperLog.LogE(tag,"onCreateThirdAD");
            }

            // Load start is the one event passed on without being logged.
            @Override
            public void onADLoadStart() {

                if(listener != null){
                    listener.onADLoadStart();
                }
            }

            // The caller is told of success before showAD is called. A null view still counts as
            // success for the caller, but nothing is shown.
            @Override
            public void onADLoadSuccess(FSRewardVideoView view) {
                DeveloperLog.LogE(tag,"onADLoadSuccess");
                if(listener != null){
                    listener.onADLoadSuccess(placeId);
                }
                if(view != null){
                    view.showAD();
                }
            }

            @Override
            public void onADClick(FSADClickParams fsadClickParams) {
                DeveloperLog.LogE(tag,"onADClick");
                if(listener != null){
                    listener.onADClick();
                }
            }

            @Override
            public void onADShow() {
                DeveloperLog.LogE(tag,"onADShow");
                if(listener != null){
                    listener.onADShow();
                }
            }

            // The reward is passed on as its own event; the code sets no order or condition
            // between it and onADVideoPlayComplete.
            @Override
            public void onADReward() {
                DeveloperLog.LogE(tag,"onADReward");
                if(listener != null){
                    listener.onADReward();
                }
            }

            @Override
            public void onADClose() {
                DeveloperLog.LogE(tag,"onADClose");
                if(listener != null){
                    listener.onADClose();
                }
            }

            @Override
            public void onADLoadedFail(int errorCode, String msg) {
                DeveloperLog.LogE(tag,"onADLoadedFail");
                if(listener != null){
                    listener.onADLoadedFail(errorCode,msg);
                }
            }

            @Override
            public void onADVideoPlayComplete() {
                DeveloperLog.LogE(tag,"onADVideoPlayComplete");
                if(listener != null){
                    listener.onADVideoPlayComplete();
                }

            }
        });
    }
}
