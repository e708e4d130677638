/*
 * Fetches a splash ad through SplashAD and shows it in a caller-supplied ViewGroup. Its callbacks
 * are bridged to an ADSplashAd.ADSplashAdListener, while numbered events go to SReporter and
 * counters to SARuler. loadAd checks that the placement data, its placeId and its channel position
 * id are present, records a request (event 202, RULER_ASK), then calls fetchAndShowIn, which both
 * loads and displays the ad. Load success (203, RULER_SUC) reaches both listeners; exposure gives
 * 204, a click 205 with RULER_CLK, no fill 400 and a thrown exception 402.
 */
package com.cat.sdk.ad.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.cat.sdk.ErrorMsg;
import com.cat.sdk.SARuler;
import com.cat.sdk.SReporter;
import com.cat.sdk.SadManager;
import com.cat.sdk.ad.ADLoopListener;
import com.cat.sdk.ad.ADSplashAd;
import com.cat.sdk.model.PlaceAdData;
import com.cat.sdk.utils.DeveloperLog;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * ad sdk
 * gdt splash
 */
public class GDTSplashAdImpl {

    protected ViewGroup mViewGroup;
    /**
     * Narrowed from the constructor's long by a plain cast and passed to SplashAD as its fetch
     * delay; a value above Integer.MAX_VALUE wraps, for example 2147483648 becomes -2147483648.
     */
    protected int fetchDelay;
    /**
     * Kept from the latest loadAd so the asynchronous callbacks can report load results.
     */
    protected ADLoopListener adSplashAdListener;
    /**
     * Receives close, click, show and success events; null-checked at each use.
     */
    private ADSplashAd.ADSplashAdListener listener;
    private Activity mActivity;
    protected PlaceAdData adData;

    public GDTSplashAdImpl(Activity mActivity, PlaceAdData adData, ViewGroup mViewGroup, ADSplashAd.ADSplashAdListener listener, long fetchDelay) {
        this.mActivity = mActivity;
        this.adData = adData;
        this.mViewGroup = mViewGroup;
        this.listener = listener;
        this.fetchDelay = (int) fetchDelay;
    }

    public void loadAd(final ADLoopListener adSplashAdListener) {
        this.adSplashAdListener = adSplashAdListener;

        // With no placement data, the failure reaches the loop listener only when the splash
        // listener is non-null; otherwise loadAd returns silently.
        if (adData == null) {
            if (listener != null) {
                adSplashAdListener.onAdTurnsLoadFailed(ErrorMsg.ADCONFIG_NULL, ErrorMsg.ADCONFIG_ERROR);
            }
            return;
        }

        final String placeId = adData.getPlaceId();
        String channelPositionId = adData.getChannelPositionId();

        // An empty placeId fails with CHANNEL_POSITION_NULL, again only when the splash listener
        // is set.
        if (TextUtils.isEmpty(placeId)) {
            if (listener != null) {
                adSplashAdListener.onAdTurnsLoadFailed(ErrorMsg.CHANNEL_POSITION_NULL, ErrorMsg.ADCONFIG_ERROR);
            }
            return;
        }

        // Unlike the placeId check, this failure reaches the loop listener whether or not the
        // splash listener is set.
        if (TextUtils.isEmpty(channelPositionId)) {
            adSplashAdListener.onAdTurnsLoadFailed(ErrorMsg.CHANNEL_POSITION_NULL, ErrorMsg.ADCONFIG_ERROR);
            return;
        }

        try {
            // The request is recorded before the ad is built, so every fetch attempt counts as an
            // ask.
            SadManager.getInstance().initChannelAppKey(mActivity, "gdt");
            SReporter.getInstance().eventCollect(mActivity, placeId, 202, adData.getChannel());
            DeveloperLog.LogE("GD_L   ", "start load ad 202");
            SARuler.getInstance(mActivity).update(SARuler.RULER_TYPE_SPLASH, adData.getChannel(), SARuler.RULER_ASK);
            new SplashAD(mActivity, channelPositionId, new SplashADListener() {
                @Override
                public void onADDismissed() {
                    DeveloperLog.LogE("GD_L   ", "onADDismissed");
                    // 关闭的回调
                    if (listener != null) {
                        listener.onClose();
                    }
                }

                @Override
                public void onNoAD(AdError adError) {
                    DeveloperLog.LogE("GD_L   ", "onNoAD");
                    if (GDTSplashAdImpl.this.adSplashAdListener != null) {
                        // Event 400 is collected even when no loop listener is set.
                        GDTSplashAdImpl.this.adSplashAdListener.onAdTurnsLoadFailed(ErrorMsg.SPLEASH_LOAD_NOAD, " sdkmsg= " + adError.getErrorMsg());
                    }
                    SReporter.getInstance().eventCollect(mActivity, placeId, 400, adData.getChannel());
                }

                @Override
                public void onADPresent() {
                    // Presentation only logs; the show event and 204 are reported from
                    // onADExposure.
                    DeveloperLog.LogE("GD_L   ", "onADPresent");
                }

                @Override
                public void onADClicked() {
                    DeveloperLog.LogE("GD_L   ", "onADClicked");
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                    SARuler.getInstance(mActivity).update(SARuler.RULER_TYPE_SPLASH, adData.getChannel(), SARuler.RULER_CLK);
                    SReporter.getInstance().eventCollect(mActivity, placeId, 205, adData.getChannel());
                }

                @Override
                public void onADExposure() {
                    DeveloperLog.LogE("GD_L   ", "onADExposure");
                    if (listener != null) {
                        listener.onAdShow();
                    }
                    SReporter.getInstance().eventCollect(mActivity, placeId, 204, adData.getChannel());
                }

                // Countdown ticks are ignored.
                @Override
                public void onADTick(long millisUntilFinished) {
                }

                @Override
                public void onADLoaded(long expireTimestamp) {
                    DeveloperLog.LogE("GD_L   ", "onADLoaded");
                    SReporter.getInstance().eventCollect(mActivity, placeId, 203, adData.getChannel());
                    SARuler.getInstance(mActivity).update(SARuler.RULER_TYPE_SPLASH, adData.getChannel(), SARuler.RULER_SUC);
                    if (listener != null) {
                        listener.onAdSuccess();
                    }
                    if (GDTSplashAdImpl.this.adSplashAdListener != null) {
                        GDTSplashAdImpl.this.adSplashAdListener.onAdTurnsLoad(placeId);
                    }
                }
            }, fetchDelay).fetchAndShowIn(mViewGroup);
        } catch (Exception e) {
            DeveloperLog.LogE("GD_L   ", "exception occur");
            // Event 402 is always collected, and the failure reaches the loop listener when it
            // is set.
            if (adSplashAdListener != null) {
                adSplashAdListener.onAdTurnsLoadFailed(ErrorMsg.SPLEASH_LOAD_FAILE,
                        e.getMessage());
            }
            SReporter.getInstance().eventCollect(mActivity, placeId, 402, adData.getChannel());
        }
    }
}
