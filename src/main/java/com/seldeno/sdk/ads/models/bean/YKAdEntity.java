package com.seldeno.sdk.ads.models.bean;

/**
 * 聚量 HTML 广告的数据：图片、点击链接、deeplink 与展示、点击监测链接
 */
public class YKAdEntity {
    private String imgurl;
    private String clickurl;
    private String deeplink;
    private String[] imgtracking;
    private String[] thclkurl;

    public String getImgurl() {
        return imgurl;
    }

    public String getClickurl() {
        return clickurl;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String[] getImgtracking() {
        return imgtracking;
    }

    public String[] getThclkurl() {
        return thclkurl;
    }
}
