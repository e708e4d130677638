package com.lormevio.yycommon.adcbx;

import android.content.Context;

/**
 * cbx（鸿图）开屏广告位 id；各包名用同一组占位值。
 */
public class AdCbxAppPosUtil {

    public static String getSplashPosId(Context context) {// 开屏
        switch (context.getPackageName()) {
            case "com.jz.belnorex":
            default:
                return "YOUR_CBX_SPLASH_POS_ID";
        }
    }
}
