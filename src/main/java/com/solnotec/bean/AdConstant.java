/*
 * Shared constants and a few mutable globals: default ad settings, the app id, key separators for
 * bidding events, per-network placement ids, status flags, preference keys, and the ad type, error
 * code and error type tables. Bidding code builds event keys from these: the platform name, then
 * slotIdTag, then a slot id, which gives UBIXslotIdTag123 for slot 123.
 */
package com.solnotec.bean;

import com.solnotec.UbixAdSetting;

public class AdConstant {
    /**
     * Built from the builder with no options set; it is not final, so it can be replaced at run
     * time.
     */
    public static UbixAdSetting adSetting = new UbixAdSetting.Builder().build();

    public static String appId = "";

    /**
     * Joins an adapter tag and a slot id in the id that BiddingManager.onBidLoaded passes to
     * onAdLoadSuccess.
     */
    public final static String biddingTag = "biddingTag";

    /**
     * Sits between the platform name and the slot id in the event keys that BiddingManager passes
     * to savePrice.
     */
    public final static String slotIdTag = "slotIdTag";




    // 百度
    public static final String bdAppId = "YOUR_BAIDU_APP_ID";
    public static final String bdInterId = "2403633";
    public static final String bdFullvideoId = "7339862";
    public static final String bdRewardId = "5989414";
    public static final String bdfeedId = "8126";
    public static final String bdTemplateSplashId = "2058622";
    public static final String bdBannerId = "2532";



    // 快手
    public static final String ksAppKey = "YOUR_KUAISHOU_APP_KEY";
    public static final String ksAppWBKey = "YOUR_KUAISHOU_WB_KEY";
    //单图
    public final static long ksNativeFeedImg = 90009004L;
    //视频
    public final static long ksNativeFeedVideo = 4000000021L;

    public final static long ksRewardId = 90009001;
    public final static long ksVideoId = 90009002L;
    public final static long ksInterstitialId = 4000000276L;

    /**
     * Final fixes only the array reference, so its elements can still be changed.
     */
    public final static long[] ksFeedId = new long[]{
            4000000001L,
            4000000002L,
            4000000003L,
            4000000004L,
            4000000005L,
            4000000006L,
            4000000047L,
            4000000048L,

    };


    public final static long ksDrawId = 4000000020L;
    public final static long ksSplashId = 4000000042L;

    // 京梅
    public static final String jdAppId = "YOUR_JD_APP_ID";
    public static final String jdInterId = "2534";
    public static final String jdTemplateSplashId = "2525";
    public static final String jdFeedId = "8126";
    public static final String jdBannerId = "2532";



    public static final String sdkVersion = "1.1.84";



    public static final int sdkOpen = 1;
    public static final int sdkClose = 2;
    public static final int collectClose = 2;
    /**
     * Starts at 1 and can be set to collectClose (2); sdkOpen and sdkClose use the same values 1
     * and 2.
     */
    public static int collectStatus = 1;
    public static int configRefreshTime = 1800000;


    public static final String spKeyInitConfig="initConfig";
    public static final String spKeyLastInitTime="lastInitTime";
    public static final String spSplashTotalTime="spSplashTotalTime";

    public interface ADType {
        int splash = 1;
        int feed = 2;
        int reward = 3;
        int banner = 4;
        int interstitial = 5;
        int fullvideo = 6;
    }


    /**
     * BiddingManager raises biddingNotMatch when no config qualifies, biddingNoneError when the
     * round ends with no results, and biddingPriceError when the top result's price is not
     * positive.
     */
    public interface ErrorCode {
        int noAd=-1;
        int renderError=-3000;
        int parallelTimeout=-2000;
        int totalTimeout=-2001;
        int sdkNotSupport=-3001;

        /**
         * bidding相关
         */
        int biddingNoneError=-4001;
        int biddingPriceError=-4002;
        int biddingAdsTimeOver=-4003;
        int biddingNotMatch=-4004;


    }

public interface ErrorType{
        String dataError="dataError";
        String renderError="renderError";
    }


}
