/*
 * Maps the host package name to an ad SDK app key and to splash and banner placement IDs,
 * returning one fixed value for each.
 */
package com.lormevio.yycommon.adleshua;

import android.content.Context;

public class AdLeShuaAppPosId {
    
    public static String getAppKey(Context context) {
        // The package cases have no statements of their own, so they fall through and share the
        // default's return.
        switch (context.getPackageName()) {
            case "com.ttjz":
            case "com.jz.belnorex":
            case "com.jyjzb":
            default:
                return "YOUR_LESHUA_APP_KEY";
        }
    }
    
    public static String getSplashPosId(Context context) {// 开屏
        switch (context.getPackageName()) {
            case "com.ttjz":
            case "com.jz.belnorex":
            case "com.jyjzb":
            default:
                return "YOUR_LESHUA_SPLASH_POS_ID";
        }
    }
    
    public static String getBannerPosId(Context context) {// banner
        switch (context.getPackageName()) {
            case "com.ttjz":
            case "com.jz.belnorex":
            case "com.jyjzb":
            default:
                return "YOUR_LESHUA_BANNER_POS_ID";
        }
    }
    
}
