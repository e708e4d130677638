package com.kwad.sdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import standin.AdPlaceholder;

/** Stand-in for the Kuaishou ad SDK (com.kwad.sdk), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class KsLoadManager {
    private final Context context;

    KsLoadManager(Context context) {
        this.context = context;
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        String error = AdPlaceholder.loadError(context, scene.posId <= 0 ? null : String.valueOf(scene.posId));
        AdPlaceholder.post(() -> {
            if (error != null) {
                listener.onError(40003, error);
                return;
            }
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(new KsSplashScreenAd());
        });
    }

    /** Answers adNum placeholder feed ads, or the error for an empty position id or no network. */
    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        String error = AdPlaceholder.loadError(context, scene.posId <= 0 ? null : String.valueOf(scene.posId));
        AdPlaceholder.post(() -> {
            if (error != null) {
                listener.onError(40003, error);
                return;
            }
            List<KsFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, scene.adNum); i++) {
                ads.add(new KsFeedAd());
            }
            listener.onFeedAdLoad(ads);
        });
    }
}
