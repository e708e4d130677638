package com.cat.sdk.model;

/**
 * 原生广告的素材信息
 */
public class NativADInfo {
    public final String title;
    public final String desc;

    public NativADInfo(String title, String desc) {
        this.title = title;
        this.desc = desc;
    }
}
