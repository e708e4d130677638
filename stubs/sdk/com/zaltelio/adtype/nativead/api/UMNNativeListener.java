package com.zaltelio.adtype.nativead.api;

import com.zaltelio.core.api.UMNError;

/** Stand-in for the Ubix UMN ad SDK (com.zaltelio), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public interface UMNNativeListener {
    void onLoaded(UMNNativeAdBean adBean);

    void onError(UMNError error);
}
