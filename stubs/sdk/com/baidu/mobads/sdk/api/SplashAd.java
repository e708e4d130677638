package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import standin.AdPlaceholder;

/** Stand-in for the Baidu ad SDK (com.baidu.mobads), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class SplashAd {
    private final Context context;
    private final String adPlaceId;
    private final SplashInteractionListener listener;
    private boolean ready;
    private View view;
    private final Runnable dismiss = () -> {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        SplashAd.this.listener.onAdDismissed();
    };

    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashInteractionListener listener) {
        this.context = context;
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void load() {
        String error = BDAdConfig.getAppsid() == null ? "SDK not initialized" : AdPlaceholder.loadError(context, adPlaceId);
        AdPlaceholder.post(() -> {
            if (error != null) {
                listener.onAdFailed(error);
                return;
            }
            ready = true;
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public String getECPMLevel() {
        return "";
    }

    public void biddingSuccess(String price, java.util.Map<String, Object> extras) {
    }

    public void biddingFail(String reason, java.util.Map<String, Object> extras) {
    }

    public View getSplashView() {
        return view;
    }

    public void show(ViewGroup container) {
        if (!ready) {
            listener.onAdFailed("no ad loaded");
            return;
        }
        view = AdPlaceholder.create(container.getContext(), "baidu");
        view.setOnClickListener(v -> listener.onAdClick());
        container.removeAllViews();
        container.addView(view);
        listener.onAdPresent();
        listener.onAdExposed();
        AdPlaceholder.postDelayed(dismiss, AdPlaceholder.SPLASH_MILLIS);
    }

    public void destroy() {
        AdPlaceholder.cancel(dismiss);
        ready = false;
    }
}
