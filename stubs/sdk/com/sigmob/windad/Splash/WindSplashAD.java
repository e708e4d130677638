package com.sigmob.windad.Splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.sigmob.windad.WindAdError;

import standin.AdPlaceholder;

/** Stand-in for the Sigmob ad SDK (com.sigmob.windad), which no registry serves: a splash ad: loadAdOnly answers on the main thread; showAd puts the placeholder in the container, which closes after its countdown. */
public class WindSplashAD {
    private final Activity activity;
    private final WindSplashAdRequest request;
    private final WindSplashADListener listener;

    public WindSplashAD(Activity activity, WindSplashAdRequest request, WindSplashADListener listener) {
        this.activity = activity;
        this.request = request;
        this.listener = listener;
    }

    public void loadAdOnly() {
        AdPlaceholder.post(() -> {
            WindAdError error = request.loadError();
            if (error != null) {
                listener.onSplashAdFailToLoad(error, "");
            } else {
                listener.onSplashAdSuccessLoad();
            }
        });
    }

    public void showAd(ViewGroup container) {
        View view = AdPlaceholder.create(activity, "sigmob");
        view.setOnClickListener(v -> listener.onSplashAdClicked());
        container.addView(view);
        listener.onSplashAdSuccessPresent();
        AdPlaceholder.postDelayed(() -> {
            container.removeView(view);
            listener.onSplashClosed();
        }, AdPlaceholder.SPLASH_MILLIS);
    }
}
