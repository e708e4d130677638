package mobi.oneway.export.Ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.enums.OnewaySdkError;
import standin.AdPlaceholder;

/** Stand-in for the OneWay ad SDK (mobi.oneway.export), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class OWSplashAd {
    private final Activity activity;
    private final String placementId;
    private OWSplashAdListener listener;
    private boolean ready;
    private final Runnable finish = () -> {
        if (listener != null) {
            listener.onAdFinish();
        }
    };

    public OWSplashAd(Activity activity, String placementId, OWSplashAdListener listener) {
        this.activity = activity;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadSplashAd() {
        String error = OnewaySdk.isConfigured() ? AdPlaceholder.loadError(activity, placementId) : "SDK not configured";
        OnewaySdkError kind = OnewaySdk.isConfigured() ? OnewaySdkError.NETWORK_ERROR : OnewaySdkError.NOT_INITIALIZED;
        AdPlaceholder.post(() -> {
            if (listener == null) {
                return;
            }
            if (error != null) {
                listener.onAdError(kind, error);
            } else {
                ready = true;
                listener.onAdReady();
            }
        });
    }

    public void showSplashAd(ViewGroup container) {
        if (!ready) {
            listener.onAdError(OnewaySdkError.SHOW_ERROR, "no ad loaded");
            return;
        }
        View view = AdPlaceholder.create(container.getContext(), "oneway");
        view.setOnClickListener(v -> listener.onAdClick());
        container.removeAllViews();
        container.addView(view);
        listener.onAdShow();
        AdPlaceholder.postDelayed(finish, AdPlaceholder.SPLASH_MILLIS);
    }

    /** The SDK's own spelling. */
    public void destory() {
        AdPlaceholder.cancel(finish);
        listener = null;
    }
}
