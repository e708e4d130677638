package com.milavia.xm.ad.adloader;

import android.app.Activity;

import com.milavia.xm.ad.callback.FSSplashAdCallBack;
import com.milavia.xm.ad.fsadview.FSSplashAD;

import standin.AdPlaceholder;

/** Stand-in for the Funshion ad SDK (here under com.milavia.xm.ad), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class FSSplashAdLoader {
    private final Activity activity;

    public FSSplashAdLoader(Activity activity) {
        this.activity = activity;
    }

    public void loadAD(String posId, FSSplashAdCallBack callBack) {
        String error = AdPlaceholder.loadError(activity, posId);
        AdPlaceholder.post(() -> {
            if (error != null) {
                callBack.onADLoadedFail(4001, error);
                return;
            }
            callBack.onADLoadSuccess();
            callBack.onCreate(new FSSplashAD(activity, callBack));
        });
    }
}
