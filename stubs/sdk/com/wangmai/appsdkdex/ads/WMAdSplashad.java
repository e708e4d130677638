package com.wangmai.appsdkdex.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.wangmai.appsdkdex.WMAdSdk;
import com.wangmai.common.Ilistener.XAdSplashListener;
import com.wangmai.common.bean.SplashBean;

import standin.AdPlaceholder;

/** Stand-in for the Wangmai ad SDK (com.wangmai), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class WMAdSplashad {
    private final Activity activity;
    private final XAdSplashListener listener;
    private final Runnable timeOver;

    /** Loads at once: onAdRequest on success, onNoAd before init, on an empty slot id or with no network. */
    public WMAdSplashad(Activity activity, String slotId, SplashBean bean, XAdSplashListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.timeOver = listener::onAdDismissed;
        String error = WMAdSdk.isInitialized() ? AdPlaceholder.loadError(activity, slotId) : "sdk not initialized";
        AdPlaceholder.post(() -> {
            if (error != null) {
                listener.onNoAd(error);
            } else {
                listener.onAdRequest();
            }
        });
    }

    /** The stand-in's ads carry no bid price. */
    public double getECPM() {
        return 0;
    }

    /** A won bid is only acknowledged: the stand-in bills nothing. */
    public void sendWinNotificationWithInfo(java.util.Map<String, Object> info) {
    }

    public void destroy() {
        AdPlaceholder.cancel(timeOver);
    }

    /** Shows the placeholder in the container; a click on it is the ad's click, and it ends after its countdown. */
    public void show(ViewGroup container) {
        View view = AdPlaceholder.create(activity, "wangmai");
        view.setOnClickListener(v -> listener.onClick());
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onExposure();
        AdPlaceholder.postDelayed(timeOver, AdPlaceholder.SPLASH_MILLIS);
    }
}
