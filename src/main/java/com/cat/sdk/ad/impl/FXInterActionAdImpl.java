/*
 * Loads an interstitial for a placement id through FSInterstitialAdLoader and shows it as soon as
 * it loads. Load, show, click and close events are relayed to an ADInteractionAdListener.
 */
package com.cat.sdk.ad.impl;

import android.app.Activity;

import com.cat.sdk.ad.ADInteractionAd;
import com.cat.sdk.utils.DeveloperLog;
import com.milavia.xm.ad.FSThirdAd;
import com.milavia.xm.ad.adloader.FSInterstitialAdLoader;
import com.milavia.xm.ad.adview.FSInterstitialADView;
import com.milavia.xm.ad.listener.FSInterstitialADListener;
import com.funshion.video.entity.FSADClickParams;

import java.util.List;

/**
 * * 插屏广告
 */
public class FXInterActionAdImpl {
    private Activity mActivity;
    private ADInteractionAd.ADInteractionAdListener listener;
    private String tag = "Inter";
    private FSInterstitialAdLoader mFsAdLoader;
    private String placeId;

    /**
     * The listener may be null; every callback checks it before forwarding.
     */
    public FXInterActionAdImpl(Activity mActivity, String placeId, ADInteractionAd.ADInteractionAdListener listener) {
        this.mActivity = mActivity;
        this.placeId = placeId;
        this.listener = listener;
    }

    public void loadAd() {
        DeveloperLog.LogE(tag, "start load ad placeId =" + placeId);
        // Each loadAd builds a new loader, and this object keeps no handle to the loaded view, so
        // it offers no resume or destroy.
        mFsAdLoader = new FSInterstitialAdLoader(mActivity);
        mFsAdLoader.loadAD(placeId, new FSInterstitialADListener() {
            @Override
            public void onADLoadedFail(int code, String msg) {
                DeveloperLog.LogE(tag, "onADLoadedFail");
                if (listener != null) {
                    listener.onADLoadedFail(code, msg);
                }
            }

            @Override
            public void onCreateThirdAD(List<FSThirdAd> list) {
                DeveloperLog.LogE(tag, "onCreateThirdAD");
            }

            @Override
            public void onADLoadStart() {
                DeveloperLog.LogE(tag, "onADLoadStart");
                if (listener != null) {
                    listener.onADLoadStart();
                }
            }

            @Override
            public void onADLoadSuccess(FSInterstitialADView fsInterstitialADView) {
                DeveloperLog.LogE(tag, "onADLoadSuccess");
                // The ad is shown before the listener hears of success; a null view produces no
                // callback at all, neither success nor failure.
                if (fsInterstitialADView != null) {
                    fsInterstitialADView.showAD();
                    if (listener != null) {
                        listener.onADLoadSuccess();
                    }
                }
            }

            @Override
            public void onADShow() {
                DeveloperLog.LogE(tag, "onADShow");
                if (listener != null) {
                    listener.onADShow();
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
            public void onADClose() {
                // Close is only forwarded; nothing is released here.
                DeveloperLog.LogE(tag, "onADClose");
                if (listener != null) {
                    listener.onADClose();
                }
            }
        });
    }
}
