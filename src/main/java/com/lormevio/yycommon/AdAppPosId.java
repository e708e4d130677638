package com.lormevio.yycommon;

import android.content.Context;

/**
 * 广告平台分配给本应用的 id；各包名用同一组占位值。
 */
public class AdAppPosId {

    public static String getCsjAppId(Context context) {
        switch (context.getPackageName()) {
            case "com.jz.belnorex":
            default:
                return "YOUR_CSJ_APP_ID";
        }
    }

    public static String gethongjingSplashPosId(Context context) {// 开屏
        switch (context.getPackageName()) {
            case "com.jz.belnorex":
            default:
                return "YOUR_HONGJING_SPLASH_POS_ID";
        }
    }
}
