/*
 * Callbacks for an ad's load, failure with code and description, show, click and close.
 */
package com.lormevio.accounting.vm.ad;

public interface ADSplashAdListener {
    void onAdLoad();

    void onAdFailed(int code, String desc);

    void onAdShow();

    void onAdClicked();

    void onClose();
}
