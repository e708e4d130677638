/*
 * Loads one native express ad for a placement through a third-party multi-feed loader and passes
 * its events to an ADNativeExpressAd listener. loadAd creates a new loader and registers a
 * callback. On success, the first view in the returned list is stored in mADView and handed to the
 * caller, then given an event listener, muted and rendered. adResume and adDestroy act on that
 * same mADView, so they have an effect only after a successful load and before the ad closes or is
 * destroyed. Once mADView is null, both do nothing.
 */
package com.cat.sdk.ad.impl;

import android.app.Activity;

import com.cat.sdk.ErrorMsg;
import com.cat.sdk.ad.ADNativeExpressAd;
import com.cat.sdk.utils.DeveloperLog;
import com.milavia.xm.ad.FSThirdAd;
import com.milavia.xm.ad.adloader.FSMultiFeedAdLoader;
import com.milavia.xm.ad.adview.FSMultiADView;
import com.milavia.xm.ad.listener.FSADEventListener;
import com.milavia.xm.ad.listener.FSMultiFeedADListener;
import com.funshion.video.entity.FSADClickParams;

import java.util.List;

public class FXNativExpressAdImpl {
    private String tag = "NativExpress";
    private Activity mActivity;

    /**
     * Each loadAd call replaces this with a new loader, so a repeated call drops the reference to
     * the previous one.
     */
    private FSMultiFeedAdLoader mFSAdLoader;

    private String placeId;

    private ADNativeExpressAd.NativeExpressAdListener listener;
    /**
     * Holds the one view from the latest successful load; it is null before loading, after
     * onADClose and after adDestroy.
     */
    private FSMultiADView mADView;

    public FXNativExpressAdImpl(Activity context, String placeId, ADNativeExpressAd.NativeExpressAdListener listener){
        this.mActivity = context;
        this.placeId = placeId;
        this.listener = listener;
    }

    public void loadAd(){
        DeveloperLog.LogE(tag,"start load ad placeId = "  +  placeId );
        mFSAdLoader  = new FSMultiFeedAdLoader(mActivity);
        mFSAdLoader.loadAD(placeId, new FSMultiFeedADListener() {
            // The list of third-party ads is only logged and never reaches the caller.
            @Override
            public void onCreateThirdAD(List<FSThirdAd> thirdAdList) {
                DeveloperLog.LogE(tag,"onCreateThirdAD");
            }

            @Override
            public void onADLoadStart() {
                DeveloperLog.LogE(tag,"onADLoadStart");
                if(listener != null){
                    listener.onADLoadStart();
                }
            }

            @Override
            public void onADLoadSuccess(List<FSMultiADView> list) {
                // A null or empty list, for example a list of size 0, is reported as a no-ad
                // failure with a "list null" suffix, and mADView is left unchanged.
                if (list == null || list.size() <= 0) {
                    if (listener != null) {
                        listener.onADLoadedFail(ErrorMsg.NATIVE_LOAD_NOAD, ErrorMsg.LOAD_FAILE_NOAD + "  list null");
                    }
                    return;
                }
                // Only the first view is used; any further views in the list are ignored.
                mADView = list.get(0);
                if (mADView == null) {
                    listener.onADLoadedFail(ErrorMsg.NATIVE_LOAD_NOAD, ErrorMsg.LOAD_FAILE_NOAD);
                    return;
                } else {
                    listener.onGetAdView(mADView);
                }
                mADView.setFSADEventListener(new FSADEventListener() {

                    // Render success and render failure are only logged, so the caller learns of a
                    // broken render only if the view also raises onADError.
                    @Override
                    public void onRenderSuccess() {
                        DeveloperLog.LogE(tag, "onRenderSuccess");
                    }

                    @Override
                    public void onRenderFail() {
                        DeveloperLog.LogE(tag, "onRenderFail");
                    }

                    // View errors are sent through onADLoadedFail, so the caller cannot tell a
                    // render-time error from a load failure.
                    @Override
                    public void onADError(int errorCode, String msg) {
                        DeveloperLog.LogE(tag, "onADError");
                        if (listener != null) {
                            listener.onADLoadedFail(errorCode, msg);
                        }
                    }

                    @Override
                    public void onADClick(FSADClickParams fsadClickParams) {
                        DeveloperLog.LogE(tag, "onADClick");
                        if (listener != null) {
                            listener.onADClick();
                        }
                    }

                    @Override
                    public void onADShow() {
                        DeveloperLog.LogE(tag, "onADShow");
                        if (listener != null) {
                            listener.onADShow();
                        }
                    }

                    // Status changes are only logged and not passed on.
                    @Override
                    public void onADStatusChanged(boolean b, int i) {
                        DeveloperLog.LogE(tag, "onADStatusChanged");
                    }

                    @Override
                    public void onADClose() {
                        // On close the view is emptied and destroyed before the caller is told.
                        // mADView is cleared afterwards.
                        DeveloperLog.LogE("FX_L:   ", "onADClose");
                        mADView.removeAllViews();
                        mADView.destroy();
                        mADView = null;
                        if (listener != null) {
                            listener.onADClose();
                        }
                    }
                });

                // The event listener is set before render starts, so render outcomes reach the
                // callbacks above.
                mADView.setMute(true);
                mADView.render();

                DeveloperLog.LogE(tag, "onCreate");
            }

            @Override
            public void onADLoadedFail(int errorCode, String msg) {
                DeveloperLog.LogE(tag,"onADLoadedFail");
                if(listener != null){
                    listener.onADLoadedFail(errorCode,msg);
                }
            }
        });
    }



    /**
     * Passes resume to the held view; does nothing when no view is held.
     */
    public void adResume(){
        if(mADView != null){
            mADView.onResume();
        }
    }

    /**
     * Pauses the view, then destroys it, and clears the field so a repeated call or a later
     * adResume does nothing.
     */
    public void adDestroy(){
        if(mADView != null){
            mADView.onPause();
            mADView.destroy();
            mADView = null;
        }
    }
}
