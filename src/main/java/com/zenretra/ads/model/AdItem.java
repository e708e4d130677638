package com.zenretra.ads.model;

/**
 * 配置里的一个广告位：键为 "广告位id_类型"（如 "123_splash"），config 为它的广告源配置。
 */
public class AdItem {
    public String key;
    public AdConfig config;

    public AdItem(String key, AdConfig config) {
        this.key = key;
        this.config = config;
    }
}
