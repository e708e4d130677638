package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import standin.AdPlaceholder;

/** Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class TTSplashAd {
    private final View view;
    private AdInteractionListener listener;
    private boolean countdown = true;
    private final Runnable timeOver = () -> {
        if (listener != null) {
            listener.onAdTimeOver();
        }
    };

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    TTSplashAd(Context context) {
        view = AdPlaceholder.create(context, "csj");
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(v, getInteractionType());
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // reported after the attach, as a shown ad is, so a listener set right after adding the view hears it
                AdPlaceholder.post(() -> {
                    if (listener != null) {
                        listener.onAdShow(v, getInteractionType());
                    }
                });
                if (countdown) {
                    AdPlaceholder.postDelayed(timeOver, AdPlaceholder.SPLASH_MILLIS);
                }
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

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setNotAllowSdkCountdown() {
        countdown = false;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /** 4: a landing page; the stand-in's ads download nothing. */
    public int getInteractionType() {
        return 4;
    }
}
