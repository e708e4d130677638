package com.jd.ad.sdk.imp;

import android.app.Activity;
import android.view.View;

import com.jd.ad.sdk.work.JadPlacementParams;

import standin.AdPlaceholder;

/**
 * Stand-in for the JD ad SDK (com.jd.ad.sdk), which no registry serves: what its splash, feed, banner and interstitial ads share. loadAd answers on the main
 * thread: loaded, then rendered as the placeholder view (shown once attached, a tap is its click),
 * or the load fails on an empty placement id or no network. A splash ends after its countdown.
 */
public class JadTemplateAd {
    protected final Activity activity;
    protected final JadPlacementParams params;
    protected final JadListener listener;
    private final boolean counts;
    private final Runnable dismiss;
    private JadExtra extra;
    protected View view;

    protected JadTemplateAd(Activity activity, JadPlacementParams params, JadListener listener, boolean counts) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
        this.counts = counts;
        this.dismiss = listener::onAdDismissed;
    }

    public void loadAd() {
        AdPlaceholder.post(() -> {
            String error = AdPlaceholder.loadError(activity, params.placementId);
            if (error != null) {
                listener.onAdLoadFailed(-1, error);
                return;
            }
            extra = new JadExtra();
            listener.onAdLoadSuccess();
            view = AdPlaceholder.create(activity, "jd");
            view.setOnClickListener(v -> listener.onAdClicked());
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    listener.onAdExposure();
                    if (counts) {
                        AdPlaceholder.postDelayed(dismiss, AdPlaceholder.SPLASH_MILLIS);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            listener.onAdRenderSuccess(view);
        });
    }

    public JadExtra getJadExtra() {
        return extra;
    }

    public void destroy() {
        AdPlaceholder.cancel(dismiss);
    }
}
