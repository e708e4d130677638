package com.cat.sdk.ad;

/**
 * 插屏广告
 */
public class ADInteractionAd {

    public interface ADInteractionAdListener extends ADListener.ADInteractionAdListener {
    }
}
