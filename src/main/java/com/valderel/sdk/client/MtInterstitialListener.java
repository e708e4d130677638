/*
 * Interstitial events, from receipt or error through exposure, clicks and closing.
 */
package com.valderel.sdk.client;

/**
 * Description: 插屏广告事件监听
 *
 */
public interface MtInterstitialListener {

    void onReceive();

    void onError(MtError error);

    void onExposure();

    void onClicked();

    void onClosed();

}
