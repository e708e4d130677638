package com.kwad.sdk.api;

import android.content.Context;

import standin.AdPlaceholder;

/** Stand-in for the Kuaishou ad SDK (com.kwad.sdk), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class KsLoadManager {
    private final Context context;

    KsLoadManager(Context context) {
        this.context = context;
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        String error = AdPlaceholder.loadError(context, scene.posId <= 0 ? null : String.valueOf(scene.posId));
        AdPlaceholder.post(() -> {
            if (error != null) {
                listener.onError(40003, error);
                return;
            }
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(new KsSplashScreenAd());
        });
    }
}
