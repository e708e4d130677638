package com.evvolin.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.webkit.WebSettings;

import com.evvolin.pb.api.Ad;

/** Stand-in for the Ubix ad SDK (com.evvolin), which no registry serves: the app context it keeps, and what it reads from it. */
public class AndroidUtils {
    public static Context context;
    private static long lastClick;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context c) {
        context = c == null ? null : c.getApplicationContext();
    }

    public static String getPackageName() {
        return context == null ? "" : context.getPackageName();
    }

    public static String getAppName() {
        return context == null ? "" : String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return "";
        }
    }

    public static String getClientId() {
        return EncryptionUtil.generateClientId();
    }

    public static String getScreenSizeX() {
        return ScreenUtil.getInstance().getScreenWidth(context) + "x" + ScreenUtil.getInstance().getScreenHeight(context);
    }

    public static String getUserAgent() {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** False for a second tap within half a second. */
    public static boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        boolean can = now - lastClick > 500;
        lastClick = now;
        return can;
    }

    /** The SDK would open the material's landing page; the stand-in's material has none. */
    public static void adClickAction(Ad.MaterialMeta materialMeta, String adType, String posId, Context context, String adId) {
    }
}
