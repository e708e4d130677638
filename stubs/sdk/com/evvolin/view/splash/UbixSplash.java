package com.evvolin.view.splash;

import android.app.Activity;

import com.evvolin.AdParams;
import com.evvolin.UbixAdManger;
import com.evvolin.pb.api.Ad;

import standin.AdPlaceholder;

/**
 * Stand-in for the Ubix ad SDK (com.evvolin), which no registry serves: loadData answers on the main thread (loaded with its bid, or the error when the SDK is
 * not started, the placement id is empty or there is no network); showAd renders the SDK's own
 * SplashAdView with a placeholder image, which counts down and ends the ad.
 */
public class UbixSplash {
    /** The bid this stand-in answers with, in cents per thousand shows. */
    public static final long PRICE = 1000;
    private final Activity activity;
    private final AdParams params;
    private final UbixSplashActionListener listener;
    private SplashAdView view;

    public UbixSplash(Activity activity, AdParams params, UbixSplashActionListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadData() {
        AdPlaceholder.post(() -> {
            String error = UbixAdManger.loadError(activity, params.placementId);
            if (error != null) {
                listener.onError(-1, error);
            } else {
                listener.onAdLoadSuccess();
                listener.showPrice(PRICE);
            }
        });
    }

    public void showAd() {
        if (view == null) {
            view = new SplashAdView(activity, params.placementId, "");
            view.setUbixSplashActionListener(Ad.MaterialMeta.placeholder(), params.placementId, listener);
        }
    }

    public void onDestroy() {
        if (view != null) {
            view.onDestroy();
        }
    }
}
