/*
 * Banner events reported to the app, covering receipt, failure, presentation and clicks.
 */
package com.valderel.sdk.client;

/**
 * Description: Banner 广告事件监听
 */

public interface MtBannerListener {

    void onAdReceived();

    void onAdFailed(MtError error);

    void onAdPresented();

    void onClicked();

}
