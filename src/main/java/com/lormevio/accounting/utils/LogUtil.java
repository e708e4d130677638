package com.lormevio.accounting.utils;

import android.util.Log;

/**
 * 带标签的日志输出。
 */
public class LogUtil {
    private static final String DEFAULT_TAG = "JZ";
    private final String tag;

    public LogUtil() {
        this(DEFAULT_TAG);
    }

    public LogUtil(String tag) {
        this.tag = tag == null ? DEFAULT_TAG : tag;
    }

    public void d(String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void i(String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void e(String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public void e(String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
