package com.milavia.xm.ad.adloader;

import android.app.Activity;

import com.milavia.xm.ad.fsadview.FSRewardVideoView;
import com.milavia.xm.ad.listener.FSRewardVideoADListener;

import standin.AdPlaceholder;

/** Stand-in for the Funshion ad SDK (here under com.milavia.xm.ad), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class FSRewardVideoAdLoader {
    private final Activity activity;

    public FSRewardVideoAdLoader(Activity activity) {
        this.activity = activity;
    }

    public void loadAD(String posId, FSRewardVideoADListener<FSRewardVideoView> listener) {
        String error = AdPlaceholder.loadError(activity, posId);
        AdPlaceholder.post(() -> {
            listener.onADLoadStart();
            if (error != null) {
                listener.onADLoadedFail(4001, error);
            } else {
                listener.onADLoadSuccess(new FSRewardVideoView(activity, listener));
            }
        });
    }
}
