package com.jd.ad.sdk;

import android.app.Activity;

import com.jd.ad.sdk.core.an.JadNativeAd;
import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.model.error.JadError;

import standin.AdPlaceholder;

/** Stand-in for the JD ad SDK (com.jd.ad.sdk), which no registry serves: self-rendered ads; a load answers on the main thread, failing on an empty placement id or no network. */
public class JadNative {
    private static final JadNative instance = new JadNative();

    public static JadNative getInstance() {
        return instance;
    }

    public void loadSplashAd(Activity activity, JadNativeSlot slot, JadNativeAdCallback callback) {
        AdPlaceholder.post(() -> {
            JadNativeAd ad = new JadNativeAd(slot);
            String error = AdPlaceholder.loadError(activity, slot.placementId);
            if (error != null) {
                callback.nativeAdDidFail(ad, new JadError(-1, error));
            } else {
                callback.nativeAdDidLoad(ad);
            }
        });
    }
}
