package com.zenretra.hads.ad.splash;

/**
 * 自有广告（hads）开屏的回调。
 */
public interface HadsAdListener {
    void onAdLoaded();

    void onAdPresent();

    void onAdShow();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String reason);
}
