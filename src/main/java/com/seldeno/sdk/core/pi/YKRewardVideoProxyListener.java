/*
 * Same event set as YKRewardVideoListener, except that onVideoCached here also receives an adnName
 * string.
 */
package com.seldeno.sdk.core.pi;

public interface YKRewardVideoProxyListener {

    void onVideoLoadFail(String adnName);

    void onVideoLoadSuccess();

    void onVideoCached(String adnName);

    void onVideoComplete(String adnName);

    void onVideoAdClicked();

    void onShowFail(String adnName);

    void onAdShow();

    void onAdClose();

}
