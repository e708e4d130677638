package com.oppo.mobad.api.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.oppo.mobad.api.MobAdManager;
import com.oppo.mobad.api.listener.ISplashAdListener;
import com.oppo.mobad.api.params.SplashAdParams;

import standin.AdPlaceholder;

/** Stand-in for the OPPO ad SDK (com.oppo.mobad), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class SplashAd {
    private View view;
    private final Runnable dismiss;

    /** The real SDK loads and shows the splash over the activity's content at once. */
    public SplashAd(Activity activity, String posId, ISplashAdListener listener, SplashAdParams params) {
        dismiss = () -> {
            if (view != null && view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            listener.onAdDismissed();
        };
        String error = MobAdManager.getInstance().isSupportedMobile()
                ? AdPlaceholder.loadError(activity, posId) : "SDK not initialized";
        AdPlaceholder.post(() -> {
            if (error != null) {
                listener.onAdFailed(error);
                return;
            }
            view = AdPlaceholder.create(activity, "oppo");
            view.setOnClickListener(v -> listener.onAdClick());
            activity.addContentView(view, new ViewGroup.LayoutParams(-1, -1));
            listener.onAdShow();
            AdPlaceholder.postDelayed(dismiss, AdPlaceholder.SPLASH_MILLIS);
        });
    }
}
