package com.seldeno.sdk.core.ykutil;

import android.util.Log;

import com.seldeno.sdk.core.constants.YKAdConstants;

/**
 * 日志工具：d 只在调试模式（YeahkaADManager.setDebug）下输出，e 总是输出
 */
public class YeahkaLogUtil {

    public static boolean isDebug = false;

    public static void d(String msg) {
        if (isDebug) {
            Log.d(YKAdConstants.TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(YKAdConstants.TAG, String.valueOf(msg));
    }
}
