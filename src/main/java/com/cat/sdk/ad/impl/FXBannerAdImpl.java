/*
 * Loads one banner for a placement id through FSMultiFeedAdLoader, puts the first returned view
 * into the caller's container and relays that view's events to an ADBannerAdListener. loadAd
 * starts the request; the success callback attaches the view, registers its event listener, mutes
 * it and renders it. mADView is shared with adResume and adDestroy, which act only while a view is
 * held. Closing the ad destroys the view and clears the field.
 */
package com.cat.sdk.ad.impl;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.cat.sdk.ErrorMsg;
import com.cat.sdk.ad.ADBannerAd;
import com.cat.sdk.utils.DeveloperLog;
import com.milavia.xm.ad.FSThirdAd;
import com.milavia.xm.ad.adloader.FSMultiFeedAdLoader;
import com.milavia.xm.ad.adview.FSMultiADView;
import com.milavia.xm.ad.listener.FSADEventListener;
import com.milavia.xm.ad.listener.FSMultiFeedADListener;
import com.funshion.video.entity.FSADClickParams;

import java.util.List;

public class FXBannerAdImpl {
    private Activity mActivity;
    private ADBannerAd.ADBannerAdListener listener;
    private String tag = "Banner";
    private FSMultiFeedAdLoader mFSAdLoader;
    private FSMultiADView mADView;
    private String placeId;
    protected ViewGroup adcontainer;

    public FXBannerAdImpl(Activity activity, String placeId, ViewGroup container, ADBannerAd.ADBannerAdListener adlistener, long timeOut) {
        mActivity = activity;
        listener = adlistener;
        this.placeId = placeId;
        adcontainer = container;
    }

    public void loadAd() {
        DeveloperLog.LogE(tag, "start load ad placeId=" + placeId);

        // A new loader is created on each call, replacing the previous reference.
        mFSAdLoader = new FSMultiFeedAdLoader(mActivity);
        mFSAdLoader.loadAD(placeId, new FSMultiFeedADListener() {
            @Override
            public void onADLoadStart() {
                DeveloperLog.LogE(tag, "onADLoadStart");
                if (listener != null) {
                    listener.onADLoadStart();
                }
            }

            @Override
            public void onADLoadSuccess(List<FSMultiADView> adViewList) {

                if (adViewList != null && adViewList.size() > 0) {
                    DeveloperLog.LogE(tag, "onADLoadSuccess");

                    // Only the first view is used; any others in the list are ignored.
                    mADView = adViewList.get(0);

                    // The listener hears of success before the view is attached or rendered;
                    // display is signalled later through onADShow.
                    if (listener != null) {
                        listener.onADLoadSuccess();
                    }

                    // Clearing first keeps at most one ad view in the container across repeated
                    // loads, and the container is made visible whatever its earlier state.
                    if (adcontainer.getChildCount() > 0) {
                        adcontainer.removeAllViews();
                    }
                    adcontainer.setVisibility(View.VISIBLE);
                    adcontainer.addView(mADView);

                    mADView.setFSADEventListener(new FSADEventListener() {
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

                        // Render outcomes are only logged; neither success nor failure reaches the
                        // listener.
                        @Override
                        public void onRenderSuccess() {
                            DeveloperLog.LogE(tag, "onRenderSuccess");

                        }

                        @Override
                        public void onRenderFail() {
                            DeveloperLog.LogE(tag, "onRenderFail");

                        }

                        // Errors raised by the shown view go through the same onADLoadedFail used
                        // for load failures, so the listener cannot tell the two apart.
                        @Override
                        public void onADError(int code, String msg) {
                            DeveloperLog.LogE(tag, "onADError");

                            if (listener != null) {
                                listener.onADLoadedFail(code, msg);
                            }
                        }

                        @Override
                        public void onADStatusChanged(boolean b, int i) {
                            DeveloperLog.LogE(tag, "onADStatusChanged");

                        }

                        @Override
                        public void onADClose() {
                            DeveloperLog.LogE(tag, "onADClose");

                            if (listener != null) {
                                listener.onADClose();
                            }

                            // After close the view is destroyed and the container emptied.
                            // The reference is cleared so later resume or destroy calls skip it.
                            mADView.removeAllViews();
                            mADView.destroy();
                            mADView = null;
                            if (adcontainer != null) {
                                adcontainer.removeAllViews();
                            }
                        }
                    });
                    // Sound is turned off before rendering starts.
                    mADView.setMute(true);
                    mADView.render();
                } else {
                    // A null or empty result is reported as NATIVE_LOAD_NOAD, with a note that the
                    // list was null.
                    if (listener != null) {
                        listener.onADLoadedFail(ErrorMsg.NATIVE_LOAD_NOAD, ErrorMsg.LOAD_FAILE_NOAD + " sdkmsg= list null");
                    }
                }
            }

            @Override
            public void onADLoadedFail(int code, String msg) {
                DeveloperLog.LogE(tag, "onAdLoadedFail");

                if (listener != null) {
                    listener.onADLoadedFail(code, msg);
                }
            }

            @Override
            public void onCreateThirdAD(List<FSThirdAd> list) {
                DeveloperLog.LogE(tag, "onCreateThirdAD");
            }
        });

    }

    public void adResume() {
        if (mADView != null) {
            mADView.onResume();
        }
    }

    /**
     * Unlike the close path, this destroys the view but keeps the reference and leaves the view in
     * the container.
     */
    public void adDestroy() {
        if (mADView != null) {
            mADView.destroy();
        }
    }
}
