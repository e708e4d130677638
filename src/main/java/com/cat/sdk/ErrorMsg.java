package com.cat.sdk;

/**
 * 错误码与错误说明
 */
public class ErrorMsg {
    public static final int ADCONFIG_NULL = 1001;
    public static final int CHANNEL_POSITION_NULL = 1002;
    public static final int LOAD_NO_DATA_CONGIF = 1003;
    public static final int LOAD_LOOP0_CONGIF = 1004;
    public static final int LOAD_RETURN_LOOP = 1005;
    public static final int CHANNEL_MATCh_EXCEPTION = 1006;
    public static final int SPLEASH_LOAD_NOAD = 2001;
    public static final int SPLEASH_LOAD_FAILE = 2002;
    public static final int NATIVE_LOAD_NOAD = 2003;
    public static final int REWARDVIDEO_LOAD_NOAD = 2004;

    public static final String ADCONFIG_ERROR = "ad config error";
    public static final String LOAD_FAILE_NOAD = "no ad";
    public static final String AD_RULER_ERROR = "ad ruler limit";
    public static final String AD_LOOPNUM_ZONE = "ad loop number is zero";
}
