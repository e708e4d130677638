/*
 * Returns a fixed ad app ID, placement ID and app key keyed by package name; the single listed
 * package falls through to default, so every package gets the same values.
 */
package com.lormevio.yycommon.adubix;

import android.content.Context;

public class AdUbixAppPosUtil {
    public static int getAppId(Context context) {
        switch (context.getPackageName()) {
            case "com.jz.belnorex":
            default:
                return 12122;
        }
    }
    
    public static int getPlaceId(Context context) {
        switch (context.getPackageName()) {
            case "com.jz.belnorex":
            default:
                return 14072140;
        }
    }
    
    public static String getAppKey(Context context) {
        switch (context.getPackageName()) {
            case "com.jz.belnorex":
            default:
                return "YOUR_UBIX_APP_KEY";
        }
    }
}
