package com.oppo.mobad.api;

import android.content.Context;
import android.text.TextUtils;

import com.oppo.mobad.api.listener.IInitListener;

import standin.AdPlaceholder;

/** Stand-in for the OPPO ad SDK (com.oppo.mobad), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class MobAdManager {
    private static final MobAdManager INSTANCE = new MobAdManager();
    private volatile String appId;

    public static MobAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, IInitListener listener) {
        AdPlaceholder.post(() -> {
            if (TextUtils.isEmpty(appId)) {
                listener.onFailed("empty app id");
            } else {
                this.appId = appId;
                listener.onSuccess();
            }
        });
    }

    public boolean isSupportedMobile() {
        return appId != null;
    }
}
