package com.milavia.xm.ad.adloader;

import android.app.Activity;

import com.milavia.xm.ad.adview.FSInterstitialADView;
import com.milavia.xm.ad.listener.FSInterstitialADListener;

import standin.AdPlaceholder;

/** Stand-in for the Funshion ad SDK (here under com.milavia.xm.ad), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class FSInterstitialAdLoader {
    private final Activity activity;

    public FSInterstitialAdLoader(Activity activity) {
        this.activity = activity;
    }

    public void loadAD(String posId, FSInterstitialADListener listener) {
        String error = AdPlaceholder.loadError(activity, posId);
        AdPlaceholder.post(() -> {
            listener.onADLoadStart();
            if (error != null) {
                listener.onADLoadedFail(4001, error);
            } else {
                listener.onADLoadSuccess(new FSInterstitialADView(activity, listener));
            }
        });
    }
}
