package com.lormevio.yycommon.adcsj;

import android.content.Context;

/**
 * 穿山甲广告位 id；各包名用同一组占位值。
 */
public class AdCsjAppPosUtil {

    public static String getSplashCodeId(Context context) {// 开屏
        switch (context.getPackageName()) {
            case "com.jz.belnorex":
            default:
                return "YOUR_CSJ_SPLASH_POS_ID";
        }
    }
}
