package com.kwad.sdk.api;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

import standin.AdPlaceholder;

/**
 * Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which no registry serves: a load answers on the main thread with placeholder ads, or onError for a position id of 0
 * or no network.
 */
public class KsLoadManager {
    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    private static String error(KsScene scene) {
        return AdPlaceholder.loadError(AppContext.get(), scene.posId == 0 ? "" : String.valueOf(scene.posId));
    }

    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        AdPlaceholder.post(() -> {
            String error = error(scene);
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

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        AdPlaceholder.post(() -> {
            String error = error(scene);
            if (error != null) {
                listener.onError(40003, error);
                return;
            }
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(new KsSplashScreenAd());
        });
    }

    /** The application the SDK runs in, found through the current activity thread. */
    static final class AppContext {
        static Context get() {
            try {
                return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
