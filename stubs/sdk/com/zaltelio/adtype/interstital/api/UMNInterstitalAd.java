package com.zaltelio.adtype.interstital.api;

import android.app.Activity;

import com.zaltelio.core.api.UMNError;
import com.zaltelio.core.bean.UMNAdInfo;

import standin.AdPlaceholder;

/** Stand-in for the Ubix UMN ad SDK (com.zaltelio), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class UMNInterstitalAd {
    private final Activity activity;
    private final UMNInterstitalParams params;
    private final UMNInterstitalListener listener;
    private boolean loaded;

    public UMNInterstitalAd(Activity activity, UMNInterstitalParams params, UMNInterstitalListener listener) {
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
                loaded = true;
                listener.onAdLoadSuccess(new UMNAdInfo(""));
            }
        });
    }

    public void show(Activity host) {
        if (!loaded) {
            listener.showError(new UMNError(4002, "no ad loaded"));
            return;
        }
        AdPlaceholder.showDialog(host, "ubix", listener::onAdClicked, listener::onAdDismiss);
        listener.onAdExposure();
    }

    public void destroy() {
        loaded = false;
    }
}
