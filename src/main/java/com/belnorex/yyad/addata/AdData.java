package com.belnorex.yyad.addata;

/**
 * 一个广告位：标题和点开的网页（服务页的列表读它们）。
 */
public class AdData {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
