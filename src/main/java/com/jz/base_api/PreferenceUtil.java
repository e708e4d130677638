package com.jz.base_api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置的读写，存在一个私有的 SharedPreferences 文件里。
 */
public class PreferenceUtil {
    private static final String SP_NAME = "jz_preferences";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** 没有时为 "" */
    public static String getSpData(Context context, String key) {
        return getSpData(context, key, "");
    }

    public static String getSpData(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void setSpData(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    /** 没有时为 false */
    public static boolean getSpBoolean(Context context, String key) {
        return getSpBoolean(context, key, false);
    }

    public static boolean getSpBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void setSpBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static int getSpInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void setSpInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static long getSpLong(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }

    public static void setSpLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static void removeToSP(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
