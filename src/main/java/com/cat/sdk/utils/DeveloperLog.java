package com.cat.sdk.utils;

import android.util.Log;

import com.cat.sdk.CatADConfig;

/**
 * 开发日志：调试模式（CatADConfig.setDebug）下输出
 */
public class DeveloperLog {

    public static void LogE(String tag, String msg) {
        if (CatADConfig.getInstance().isDebug()) {
            Log.e(tag, msg);
        }
    }
}
