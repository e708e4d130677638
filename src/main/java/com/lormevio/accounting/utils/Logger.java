package com.lormevio.accounting.utils;

import android.util.Log;

/**
 * 旧版页面的日志：格式同 String.format。
 */
public class Logger {
    private static final String TAG = "JZ";

    public void debug(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public void info(String msg) {
        Log.i(TAG, msg);
    }

    public void error(String format, Object... args) {
        Log.e(TAG, String.format(format, args));
    }

    public void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
