package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import standin.AdPlaceholder;

/** Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which no registry serves: a splash ad; its view is the placeholder, which starts showing once attached and ends after its countdown. */
public class KsSplashScreenAd {
    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowEnd();

        void onAdShowError(int code, String extra);

        void onAdShowStart();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }

    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        View view = AdPlaceholder.create(context, "kuaishou");
        Runnable end = listener::onAdShowEnd;
        view.setOnClickListener(v -> listener.onAdClicked());
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdShowStart();
                AdPlaceholder.postDelayed(end, AdPlaceholder.SPLASH_MILLIS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                AdPlaceholder.cancel(end);
            }
        });
        return view;
    }
}
