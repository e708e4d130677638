package com.bwt.top;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bwt.top.ad.bean.AdInfo;
import com.bwt.top.exception.AdError;

import standin.AdPlaceholder;

/** Stand-in for the mihuatang ad SDK (com.bwt.top), which no registry serves: reaches no ad network or host; see stubs/sdk/standin/AdPlaceholder. */
public class ServiceAd {
    private final Activity activity;
    private final ViewGroup container;
    private String adId;
    private BannerAdListener listener;

    public ServiceAd(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        String error = AdSdk.getInstance().isInitialized() ? AdPlaceholder.loadError(activity, adId) : "SDK not initialized";
        AdPlaceholder.post(() -> {
            if (listener == null) {
                return;
            }
            if (error != null) {
                listener.onAdFailed(new AdError(-1, error));
                return;
            }
            AdInfo info = new AdInfo(adId);
            View view = AdPlaceholder.create(activity, "mihuatang");
            view.setOnClickListener(v -> {
                listener.onAdClick(info);
                listener.onAdClick(info, "");
            });
            container.removeAllViews();
            container.addView(view);
            listener.onAdReceive(info);
            listener.onAdExpose(info);
        });
    }
}
