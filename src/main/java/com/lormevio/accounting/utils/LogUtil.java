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

    public void d(String msg, Throwable t) {
        Log.d(tag, String.valueOf(msg), t);
    }

    /** 按 String.format 的格式输出 */
    public void d(String format, Object... args) {
        Log.d(tag, String.format(format, args));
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

    /** 按 String.format 的格式输出 */
    public void e(String format, Object... args) {
        Log.e(tag, String.format(format, args));
    }
}
