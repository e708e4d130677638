package com.wangmai.common.Ilistener;

/** Stand-in for the Wangmai ad SDK (com.wangmai), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public interface XAdSplashListener {
    void onExposure();

    void onAdDismissed();

    void onAdZoomOut();

    void onAdZoomOutClick();

    void onAdZoomOutDismissed();

    void onClick();

    void onAdRequest();

    void onNoAd(String errorMessage);
}
