package com.zaltelio.adtype.banner.api;

import com.zaltelio.core.api.UMNError;
import com.zaltelio.core.bean.UMNAdInfo;

/** Stand-in for the Ubix UMN ad SDK (com.zaltelio), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public interface UMNBannerListener {
    void onAdLoadSuccess(UMNAdInfo info);

    void onError(UMNError error);

    void showError(UMNError error);

    void onAdExposure();

    void onAdClicked();

    void onAdDismiss();
}
