package com.umeng.union;

import android.content.Context;

import com.umeng.union.api.UMAdConfig;
import com.umeng.union.api.UMUnionApi;

import standin.AdPlaceholder;

/** Stand-in for the Umeng ad union SDK (com.umeng.union), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class UMUnionSdk {
    private static Context context;

    public static void init(Context context) {
        UMUnionSdk.context = context.getApplicationContext();
    }

    public static void loadSplashAd(UMAdConfig config, UMUnionApi.AdLoadListener<UMSplashAD> listener, int timeout) {
        String error = context == null ? "SDK not initialized" : AdPlaceholder.loadError(context, config.getSlotId());
        AdPlaceholder.post(() -> {
            if (error != null) {
                listener.onFailure(UMUnionApi.AdType.SPLASH, error);
            } else {
                listener.onSuccess(UMUnionApi.AdType.SPLASH, new UMSplashAD());
            }
        });
    }
}
