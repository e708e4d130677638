package com.baidu.mobads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobad.feeds.RequestParameters;

import standin.AdPlaceholder;

/** Stand-in for the older API of the Baidu ad SDK (com.baidu.mobads), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class SplashAd {
    private final Context context;
    private final ViewGroup container;
    private final SplashAdListener listener;
    private final String adPlaceId;
    private boolean ready;
    private final Runnable dismiss;

    public SplashAd(Context context, ViewGroup container, SplashAdListener listener, String adPlaceId,
                    boolean canClick, RequestParameters parameters, int timeout, boolean fetchOnly) {
        this.context = context;
        this.container = container;
        this.listener = listener;
        this.adPlaceId = adPlaceId;
        dismiss = listener::onAdDismissed;
    }

    public SplashAd(Context context, ViewGroup container, SplashAdListener listener, String adPlaceId,
                    boolean canClick, RequestParameters parameters, int timeout, boolean fetchOnly, boolean popDialog) {
        this(context, container, listener, adPlaceId, canClick, parameters, timeout, fetchOnly);
    }

    public void load() {
        String error = TextUtils.isEmpty(AdView.appSid) ? "SDK not initialized" : AdPlaceholder.loadError(context, adPlaceId);
        AdPlaceholder.post(() -> {
            if (error != null) {
                listener.onAdFailed(error);
                return;
            }
            ready = true;
            if (listener instanceof SplashLpCloseListener) {
                ((SplashLpCloseListener) listener).onADLoaded();
            }
        });
    }

    public void show() {
        if (!ready) {
            listener.onAdFailed("no ad loaded");
            return;
        }
        View view = AdPlaceholder.create(context, "baidu");
        view.setOnClickListener(v -> listener.onAdClick());
        container.removeAllViews();
        container.addView(view);
        listener.onAdPresent();
        AdPlaceholder.postDelayed(dismiss, AdPlaceholder.SPLASH_MILLIS);
    }
}
