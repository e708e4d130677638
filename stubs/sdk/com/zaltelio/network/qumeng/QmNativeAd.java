package com.zaltelio.network.qumeng;

import android.content.Context;

import com.zaltelio.core.api.UMNError;
import com.zaltelio.core.common.b;

/** Stand-in for the Ubix UMN ad SDK (com.zaltelio), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. A Qumeng self-rendered ad: the stand-in network has no ad to give. */
public class QmNativeAd {
    public QmNativeAd(Context context, String adType, String slotId, Object nativeInfo) {
    }

    public void loadNativeAd(b listener) {
        listener.onNoAdError(new UMNError(-1, "no ad"));
    }
}
