package com.evvolin;

import android.content.Context;
import android.text.TextUtils;

import com.evvolin.view.AdLoadCallbackListener;

import standin.AdPlaceholder;

/**
 * Stand-in for the Ubix ad SDK (com.evvolin), which no registry serves: starting the SDK with the app id answers on the main thread, failing on an empty id.
 */
public class UbixAdManger {
    private static UbixAdManger instance;
    private static boolean started;

    public static synchronized UbixAdManger getInstance(Context context) {
        if (instance == null) {
            instance = new UbixAdManger();
        }
        return instance;
    }

    public void lanuchSDK(Context context, String appId, AdLoadCallbackListener listener) {
        AdPlaceholder.post(() -> {
            if (TextUtils.isEmpty(appId)) {
                listener.onError(-1, "empty app id");
            } else {
                started = true;
                listener.onSuccess();
            }
        });
    }

    /** Why a load can't be served (not started, empty id, no network), or null. */
    public static String loadError(Context context, String placementId) {
        return started ? AdPlaceholder.loadError(context, placementId) : "sdk not started";
    }
}
