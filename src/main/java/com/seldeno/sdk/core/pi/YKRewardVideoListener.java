/*
 * Reward video events for the app; the load-failure, completion and show-failure callbacks carry
 * an adnName string.
 */
package com.seldeno.sdk.core.pi;

public interface YKRewardVideoListener {

    void onVideoLoadFail(String adnName);

    void onVideoLoadSuccess();

    void onVideoCached();

    void onVideoComplete(String adnName);

    void onVideoAdClicked();

    void onShowFail(String adnName);

    void onAdShow();

    void onAdClose();

}
