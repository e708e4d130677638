package com.zaltelio.adtype.banner.api;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zaltelio.core.api.UMNError;
import com.zaltelio.core.bean.UMNAdInfo;

import standin.AdPlaceholder;

/** Stand-in for the Ubix UMN ad SDK (com.zaltelio), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class UMNBannerAd {
    private final Activity activity;
    private final UMNBannerParams params;
    private final UMNBannerListener listener;
    private boolean loaded;

    public UMNBannerAd(Activity activity, UMNBannerParams params, UMNBannerListener listener) {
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

    public void show(ViewGroup container) {
        if (!loaded || container == null) {
            listener.showError(new UMNError(4002, "no ad loaded or no container"));
            return;
        }
        View view = AdPlaceholder.create(activity, "ubix");
        view.setOnClickListener(v -> listener.onAdClicked());
        view.setOnLongClickListener(v -> {
            listener.onAdDismiss();
            return true;
        });
        container.addView(view);
        listener.onAdExposure();
    }

    public void destroy() {
        loaded = false;
    }
}
