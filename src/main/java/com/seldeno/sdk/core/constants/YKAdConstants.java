/*
 * Holds the ad SDK's shared codes, keys, endpoint addresses, timeouts and HTML templates as static
 * constants, with no state or methods. The values form separate groups, and one number can appear
 * in several groups, so a value only means something inside its own group: 1 is both VIDEO_AD and
 * BANNER_TYPE, and 3 is both NATIVE_AD and SPLASH_TYPE.
 */
package com.seldeno.sdk.core.constants;

public class YKAdConstants {

    /**
     * 视频类型
     **/
    public static final int VIDEO_AD = 1;
    /**
     * 图片类型
     **/
    public static final int IMG_AD = 2;
    /**
     * 原生模板类型
     **/
    public static final int NATIVE_AD = 3;
    /**
     * HTML广告类型
     **/
    public static final int DEFAULT_HTML_AD = 4;
    /**
     * 视频类型
     **/
    public static final int VIDEO_TYPE = 5;
    /***
     * 默认广告高度
     **/
    public static final int DEFAULT_ADS_HEIGHT = 50;

    /**
     * Same value as INTERSTITIAL_ORDER_ID, just as BANNER_TYPE and SPLASH_TYPE equal their order
     * ids.
     */
    public static final int INTERSTITIAL_TYPE = 6;
    /**
     * banner广告
     **/
    public static final int BANNER_TYPE = 1;
    /**
     * 原生模板
     **/
    public static final int NATIVE_TYPE = 7;
    /**
     * Splash
     **/
    public static final int SPLASH_TYPE = 3;
    /***
     * 序列号
     **/
    public static final int BANNER_ORDER_ID = 1;
    /**
     * 开屏
     **/
    public static final int SPLASH_ORDER_ID = 3;
    /**
     * 插屏
     **/
    public static final int INTERSTITIAL_ORDER_ID = 6;
    public static final String CHANNEL_NAME_KEY = "AGG_CHANNEL";
    /**
     * 广告渠道
     **/
    public static final int AD_SOURCE_CSJ_VALUE = 14;
    /**
     * The numeric source codes 14, 15, 16 and 17 line up with the string codes csj, ylh, yk and jg
     * below. They come back as the leading digits of the 14x, 15x, 16x and 17x banner, splash and
     * interstitial codes.
     */
    public static final int AD_SOURCE_JG_VALUE = 17;
    public static final int AD_SOURCE_YLH_VALUE = 15;
    public static final int AD_SOURCE_YK_VALUE = 16;
    public static final String[] SUPPORT_CHANNEL_LIST = {"GDT", "OTHER", "KS", "CSJ"};
    /**
     * ISO-8859-1 maps every byte to exactly one char, so text decoded with it can be turned back
     * into the original bytes and decoded again, for instance as UTF-8.
     */
    public static final String RESPONSE_ENCODING = "ISO-8859-1";
    public static final String ENCODING = "UTF-8";
    public static final String LOW_CASE_ENCODING = "utf-8";
    /**
     * Both are written as seconds times 1000: 15 * 1000 = 15000, which is 15 seconds when read as
     * milliseconds.
     */
    public static final int SOCKET_TIMEOUT = 15 * 1000;
    public static final int CONNECTION_TIMEOUT = 15 * 1000;
    /**
     * 请求数据成功
     ***/
    public static final int SUCCESS = 10001;
    /**
     * Failure code paired with SUCCESS. Every configuration failure in YKAdsConfigManager reaches
     * onErrorRation in a YKAdMessage that carries this value.
     */
    public static final int ERROR = 10000;
    /**
     * 开屏默认时长
     **/
    public static final int ADS_SPLASH_DEFAULT_TIME = 5;
    public static final int ADS_FRESH_SEQUENCE = 15;

    /*******配置数据************/
    public static final String CONFIG_STR =
            "{\"count\":1,\"msg\":\"query success!\",\"status\":200,\"data\":{\"width\":640,\"extra\":{\"cycletime\":30},\"rations\":[{\"priority\":2,\"adtype\":7,\"times\":4,\"channel_name\":\"stt\",\"logic\":[],\"key1\":\"YOUR_APP_ID\",\"channel_id\":1410,\"key2\":\"YOUR_SLOT_ID\",\"key3\":\"\"}],\"height\":320}}\n";


    /*****常量*****/
    public static final String TAG = "yk_AD";
    public static final String SERVER_URL_KEY = "serverurlkey";
    public static final String AD_SOURCE_CSJ = "csj";
    public static final String AD_SOURCE_YLH = "ylh";
    public static final String AD_SOURCE_JG = "jg";
    public static final String AD_SOURCE_YK = "yk";
    public static final String REDIRECT_URI = "REDIRECT_URI";
    public static final boolean OPEN_IN_BROWSER = true;
    /**
     * Each code is the source value times ten plus the ad type. For CSJ: 14 * 10 + BANNER_TYPE 1 =
     * 141, 14 * 10 + SPLASH_TYPE 3 = 143, and 14 * 10 + INTERSTITIAL_TYPE 6 = 146. YLH uses 15, JG
     * uses 17, and the JL codes use 16, the value of AD_SOURCE_YK_VALUE.
     */
    public final static int AD_BANNER_CSJ = 141;
    public final static int AD_BANNER_YLH = 151;
    public final static int AD_BANNER_JL = 161;
    public final static int AD_BANNER_JG = 171;
    public final static int AD_SPLASH_CSJ = 143;
    public final static int AD_SPLASH_YLH = 153;
    public final static int AD_SPLASH_JL = 163;
    public final static int AD_SPLASH_JG = 173;
    public final static int AD_INTERSTITIAL_CSJ = 146;
    public final static int AD_INTERSTITIAL_YLH = 156;
    public final static int AD_INTERSTITIAL_JL = 166;
    public final static int AD_INTERSTITIAL_JG = 176;

    public static final int TOUCH_DISTANCE = 30;

    public final static String ADS_TEST_SERVER_URL = "http://sdk.adserver.example/sdk";  //AggSDK 测试官网

    public static final int SERVER_VIDEO_TYPE = 99;  //视频


    /*****渠道ID*******/
    public static final int CHANNEL_TYPE_GDT = 51;
    /**
     * Matches channel_id 1410 in the sample CONFIG_STR ration, whose adtype 7 is the NATIVE_TYPE
     * value.
     */
    public static final int CHANNEL_TYPE_CSJ = 1410;
    public static final int CHANNEL_TYPE_KS = 1612;
    public static final int CHANNEL_TYPE_INMOBI = 52;
    public static final int CHANNEL_TYPE_OTHER = 60;

    /*****常量*****/
    public static final String PREFS_STRING_TIMESTAMP = "last_config_time";
    public static final String PREFS_DEVICE_ID = "Agg_device_id";
    public static final String USER_AGENT = "User_Agent";

    /** 服务器地址 **/
    public static final String JL_API = "https://ads.adapi.example/getAd";
    /**
     * String.format template whose two %s take the key and then the t value.
     */
    public static final String CONFIG_HOST_URL = "http://sdk.adserver.example/fresh.s?key=%s&t=%s&operate=query&type=0";
    /**
     * Needs six String.format arguments: three joined by hyphens into key, then rd, req and token.
     */
    public static final String COUNT_URL =
            "http://stats.adserver.example/tj/sdk?key=%s-%s-%s&rd=%s&req=%s&token=%s";
    public static final String VIDEO_URL = "http://app.adserver.example/api.m";
    public static final String DEVICE_URL = "http://stats.adserver.example/sdk/info/";
    public static final String ERROR_URL = "http://stats.adserver.example/sdk/err";

    public static final String DEFAULT_DEVICE_TYPE = "1";
    public static final String DEFAULT_OS_TYPE = "0";
    public static final String DEVICE_INFO = "device_info";
    public static final String PROTOCOL_VERSION = "3";

    /****简单交互*****/
    public static final String DEFAULT_DOM_META =
            "<!DOCTYPE HTML><meta charset='utf-8'><style type='text/css'>html,body{ width:100%; height:100%;}* { padding: 0px; margin: 0px;}a:link{ text-decoration: none;}</style>";
    public static final String DEFAULT_DOM_IMAGETRACK =
            "<img width='0' height='0' src=\"{0}\" style='display:none' />";
    //ad_impression_track
    public static final String DEFAULT_DOM_ADIMPTRC =
            "<img height=\"0\" width=\"0\" style=\"display: none;\" src=\"{0}\" /> ";
    /**
     * Opens loadAdClick and leaves its body open. Click-tracking snippets built from
     * DEFAULT_DOM_CLITRACK go after it, and DEFAULT_DOM_END closes both the function and the
     * script, so the pieces must be joined in that order.
     */
    public static final String DEFAULT_DOM_SCRIPT =
            "<script type='text/javascript'>function appendPingImg(aUrl) {var x1 = document.createElement('img');x1.width = '1';x1.height = '1';x1.src = aUrl;document.body.appendChild(x1);}function loadAdClick() {";
    public static final String DEFAULT_DOM_END = "}</script>";
    /**
     * {0} is the click target and {1} the image source. Under java.text.MessageFormat rules each
     * quoted '"' prints a bare double quote, so href and src end up wrapped in double quotes.
     */
    public static final String DEFAULT_DOM_IMAGE =
            "<a href='\"'{0}'\"' onclick=\"loadAdClick();return true;\"><img width=\"100%\" height=\"100%\" src='\"'{1}'\"'></a>";
    public static final String DEFAULT_DOM_CLITRACK = "appendPingImg(\"{0}\");";
    /**
     * {0} lands inside a JavaScript array literal, so it must be a comma-separated list of quoted
     * URLs. The div must be closed with DEFAULT_DIV_END, and the function it calls is defined by
     * DEFAULT_DOM_ADCLCTRSCRIPT.
     */
    public static final String DEFAULT_DOM_ADCLCTRDIV = "<div onclick=\"appendAddtionalClickTracks([{0}])\">";
    public static final String DEFAULT_DIV_END = "</div>";
    /**
     * The script returns at once for an undefined or empty array. Otherwise it appends one script
     * element per URL to the body, so each URL is fetched as a script.
     */
    public static final String DEFAULT_DOM_ADCLCTRSCRIPT =
                    "<script type=\"text/javascript\">function appendAddtionalClickTracks(url){if(url == undefined || url.length ==0 ){"
                    + "return;"
                    + "}"
                    + "for(var i=0;i<url.length;i++)"
                    + "{"
                    + "var script = document.createElement(\"script\");"
                    + "script.src = url[i];"
                    + "document.getElementsByTagName('body')[0].appendChild(script);}}</script>";

    public static final String COUNTREQUEST = "req";
    public static final String COUNTFAIL = "fail";
    public static final String COUNTSHOW = "show";
    public static final String COUNTCLICK = "click";
    public static final String COUNTSUCCESS = "suc";

    /********其他*************/
    public static final String HIDE_BORDER = "<style>* { -webkit-tap-highlight-color: rgba(0,0,0,0) }</style>";
    public static final String NETWORK_2G = "1";
    public static final String NETWORK_3G = "2";
    public static final String NETWORK_4G = "3";
    public static final String NETWORK_5G = "0";
    public static final String NETWORK_WIFI = "4";
    public static final String NETWORK_WIFI1 = "5";
    public static final String NETWORK_WAP = "6";
    public static final String NETWORK_INVALID = "6";
    
    public static final String DOWNLOAD_PATH = "/aggsdk_down/";


    /*********点击事件**********/
    /** 广告无点击事件标识 **/
    public static final int ADCT_UNKNOWN = 0;
    /** 广告点击后跳转Native产品内页 **/
    public static final int ADCT_LANDINGVIEW = 1;
    /** 广告点击后直接下载APP **/
    public static final int ADCT_DOWNLOAD = 2;
    /** 广告点击后通过deeplink跳转 **/
    public static final int ADCT_DEEPLINK = 3;
    /** 广告点击后跳转Native产品内页展示落地页，落地页需要点击后下载APP **/
    public static final int ADCT_LANDING_VIEW_DOWNLOAD = 4;




}
