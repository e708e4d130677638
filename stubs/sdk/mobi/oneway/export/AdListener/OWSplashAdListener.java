package mobi.oneway.export.AdListener;

import mobi.oneway.export.enums.OnewaySdkError;

/** Stand-in for the OneWay ad SDK (mobi.oneway.export), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public interface OWSplashAdListener {
    void onAdReady();

    void onAdShow();

    void onAdClick();

    void onAdFinish();

    void onAdError(OnewaySdkError error, String message);
}
