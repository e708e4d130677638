package com.milavia.xm.ad.adloader;

import android.app.Activity;

import com.milavia.xm.ad.adview.FSMultiADView;
import com.milavia.xm.ad.listener.FSMultiFeedADListener;

import java.util.Collections;

import standin.AdPlaceholder;

/** Stand-in for the Funshion ad SDK (here under com.milavia.xm.ad), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class FSMultiFeedAdLoader {
    private final Activity activity;

    public FSMultiFeedAdLoader(Activity activity) {
        this.activity = activity;
    }

    public void loadAD(String posId, FSMultiFeedADListener listener) {
        String error = AdPlaceholder.loadError(activity, posId);
        AdPlaceholder.post(() -> {
            listener.onADLoadStart();
            if (error != null) {
                listener.onADLoadedFail(4001, error);
            } else {
                listener.onADLoadSuccess(Collections.singletonList(new FSMultiADView(activity)));
            }
        });
    }
}
