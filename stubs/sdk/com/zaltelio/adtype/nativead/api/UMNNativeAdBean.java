package com.zaltelio.adtype.nativead.api;

import android.view.View;

import com.zaltelio.core.bean.UMNNativeExtraInfo;

import java.util.List;

import standin.AdPlaceholder;

/** Stand-in for the Ubix UMN ad SDK (com.zaltelio), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class UMNNativeAdBean {
    private UMNNativeEventListener eventListener;

    public void setNativeEventListener(UMNNativeEventListener listener) {
        this.eventListener = listener;
    }

    public void setNativeMediaListener(UMNNativeMediaListener listener) {
    }

    /** Puts the placeholder into the view. */
    public void renderView(UMNNativeAdView adView, List<View> clickViews) {
        adView.removeAllViews();
        adView.addView(AdPlaceholder.create(adView.getContext(), "ubix"));
    }

    /** Tracks the rendered view: exposure at once, and its clicks. */
    public void register(UMNNativeAdView adView, UMNNativeExtraInfo info) {
        adView.setOnClickListener(v -> {
            if (eventListener != null) {
                eventListener.onAdClicked();
            }
        });
        if (eventListener != null) {
            eventListener.onAdExposure();
        }
    }
}
