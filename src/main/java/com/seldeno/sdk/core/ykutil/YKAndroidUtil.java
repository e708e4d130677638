package com.seldeno.sdk.core.ykutil;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

public class YKAndroidUtil {

    /**
     * 是否模拟器：按系统指纹、型号与厂商判断
     */
    public static boolean isSimulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion") || "google_sdk".equals(Build.PRODUCT);
    }

    public static boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 带 scheme 且不是 http(s) 的链接才算 deeplink
     */
    public static boolean isDeepLink(String url) {
        if (YKStringUtil.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return !YKStringUtil.isEmpty(scheme) && !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme);
    }

    public static boolean deviceCanHandleIntent(Context context, Intent intent) {
        return context != null && !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
