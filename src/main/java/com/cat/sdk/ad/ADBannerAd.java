package com.cat.sdk.ad;

/**
 * 横幅广告
 */
public class ADBannerAd {

    public interface ADBannerAdListener extends ADListener.ADInteractionAdListener {
    }
}
