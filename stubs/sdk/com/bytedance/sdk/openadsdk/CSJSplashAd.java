package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import standin.AdPlaceholder;

/** Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class CSJSplashAd {
    private final View view;
    private SplashAdListener listener;
    private final Runnable timeOver = () -> {
        if (listener != null) {
            listener.onSplashAdClose(this, 2);
        }
    };

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        /** closeType 1: skipped, 2: count-down over. */
        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    CSJSplashAd(Context context) {
        view = AdPlaceholder.create(context, "csj");
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSplashAdClick(this);
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    listener.onSplashAdShow(CSJSplashAd.this);
                }
                AdPlaceholder.postDelayed(timeOver, AdPlaceholder.SPLASH_MILLIS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                AdPlaceholder.cancel(timeOver);
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }
}
