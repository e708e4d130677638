package com.zaltelio.adtype.reward.api;

import android.app.Activity;

import com.zaltelio.core.api.UMNError;
import com.zaltelio.core.bean.UMNAdInfo;

import standin.AdPlaceholder;

/** Stand-in for the Ubix UMN ad SDK (com.zaltelio), which no registry serves: reaches no ad network; the "video" is the placeholder shown for AdPlaceholder.SPLASH_MILLIS, then it rewards. */
public class UMNRewardAd {
    private final Activity activity;
    private final UMNRewardParams params;
    private final UMNRewardListener listener;
    private UMNAdInfo info;

    public UMNRewardAd(Activity activity, UMNRewardParams params, UMNRewardListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        String error = AdPlaceholder.loadError(activity, params.slotId);
        AdPlaceholder.post(() -> {
            if (error != null) {
                listener.onError(new UMNError(4001, error));
            } else {
                info = new UMNAdInfo("");
                listener.onAdLoadSuccess(info);
            }
        });
    }

    public UMNAdInfo getEcpmInfo() {
        return info;
    }

    public void show(Activity host) {
        if (info == null) {
            listener.onVideoPlayError(new UMNError(4002, "no ad loaded"));
            return;
        }
        AdPlaceholder.showDialog(host, "ubix", listener::onAdClicked, listener::onAdDismiss);
        listener.onAdShow();
        listener.onVideoPlayStart();
        AdPlaceholder.postDelayed(() -> {
            listener.onVideoPlayComplete();
            listener.onRewardVerify();
        }, AdPlaceholder.SPLASH_MILLIS);
    }

    public void destroy() {
        info = null;
    }
}
