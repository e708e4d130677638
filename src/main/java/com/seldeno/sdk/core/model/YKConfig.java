/*
 * Holds constant endpoint URLs, the SDK and API version strings, and a shared name string.
 * CONFIG_URL is used by YeahkaReqManager for config fetches, and getYkAdUrl returns the production
 * getAd endpoint. isShowBigImageBanner checks an ad id against one fixed banner id.
 */
package com.seldeno.sdk.core.model;

public class YKConfig {

    /**
     * url
     */
    private static final String BASE_URL = "https://ads.adnetwork.example/";
    private static final String BASE_PRE_URL = "https://p-ads.adnetwork.example/";
    private static final String BASE_URL_TEST = "http://d-dsp.adnetwork.example/dsp/";
    private static final String YK_AD_URL_TEST = BASE_URL_TEST + "getAd";

    /**
     * The base URL plus getDispatcherConfig; YeahkaReqManager appends query parameters to it.
     */
    public static final String CONFIG_URL = BASE_URL + "getDispatcherConfig";

    /**
     * 广告请求url
     */
    private static final String YK_AD_URL = BASE_URL + "getAd";
    private static final String YK_AD_PRE_URL = BASE_PRE_URL + "getAd";
    /**
     * 显示大图banner的广告位
     */
    private static final String ADID_BANNER_BIG_IMAGE = "2700336";
    public static final String SDK_VERSION_V = "V1.0.3";
    public static final String API_VERSION = "1.0.0";

    public static final String SHARE_YEAHKA = "share_yeahka";

    //是否显示大图像广告
    public static boolean isShowBigImageBanner(String adid) {
        // An exact string match. Calling equals on the constant makes a null adid return false
        // instead of throwing.
        if (ADID_BANNER_BIG_IMAGE.equals(adid)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取广告请求链接
     */
    public static String getYkAdUrl() {
        // Always the production getAd URL; the pre-release and test URLs are not returned here.
        return YK_AD_URL;
    }
}
