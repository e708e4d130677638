package com.sigmob.windad.rewardedVideo;

import android.app.Activity;

import com.sigmob.windad.WindAdError;

import java.util.HashMap;

import standin.AdPlaceholder;

/**
 * Stand-in for the Sigmob ad SDK (com.sigmob.windad), which no registry serves: loadAd answers on the main thread; show plays the "video" in the placeholder dialog,
 * which ends by itself after its countdown (rewarded) or when closed before (not rewarded).
 */
public class WindRewardedVideoAd {
    private final Activity activity;
    private final WindRewardAdRequest request;
    private WindRewardedVideoAdListener listener;
    private boolean ready;

    public WindRewardedVideoAd(Activity activity, WindRewardAdRequest request) {
        this.activity = activity;
        this.request = request;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdPlaceholder.post(() -> {
            WindAdError error = request.loadError();
            if (error != null) {
                listener.onVideoAdLoadError(error, "");
            } else {
                ready = true;
                listener.onVideoAdLoadSuccess("");
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity, HashMap<String, String> options) {
        ready = false;
        long start = System.currentTimeMillis();
        listener.onVideoAdPlayStart("");
        AdPlaceholder.showDialog(activity, "sigmob", () -> listener.onVideoAdClicked(""), () -> {
            boolean complete = System.currentTimeMillis() - start >= AdPlaceholder.SPLASH_MILLIS;
            if (complete) {
                listener.onVideoAdPlayEnd("");
            }
            listener.onVideoAdClosed(new WindRewardInfo(complete), "");
        });
    }
}
