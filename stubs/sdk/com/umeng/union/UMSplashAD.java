package com.umeng.union;

import android.view.View;
import android.view.ViewGroup;

import com.umeng.union.api.UMUnionApi;

import standin.AdPlaceholder;

/** Stand-in for the Umeng ad union SDK (com.umeng.union), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class UMSplashAD {
    private UMUnionApi.SplashAdListener listener;

    public void setAdEventListener(UMUnionApi.SplashAdListener listener) {
        this.listener = listener;
    }

    /** Shows the placeholder in the container; it ends after its countdown. */
    public void show(ViewGroup container) {
        View view = AdPlaceholder.create(container.getContext(), "umeng");
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClicked(v);
            }
        });
        container.removeAllViews();
        container.addView(view);
        if (listener != null) {
            listener.onExposed();
        }
        AdPlaceholder.postDelayed(() -> {
            if (listener != null) {
                listener.onDismissed();
            }
        }, AdPlaceholder.SPLASH_MILLIS);
    }
}
