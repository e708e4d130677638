package com.zaltelio.adtype.nativead.api;

import android.app.Activity;

import com.zaltelio.core.api.UMNError;

import standin.AdPlaceholder;

/** Stand-in for the Ubix UMN ad SDK (com.zaltelio), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class UMNNativeAd {
    private final Activity activity;
    private final UMNNativeParams params;
    private final UMNNativeListener listener;

    public UMNNativeAd(Activity activity, UMNNativeParams params, UMNNativeListener listener) {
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
                listener.onLoaded(new UMNNativeAdBean());
            }
        });
    }

    public void destroy() {
    }
}
