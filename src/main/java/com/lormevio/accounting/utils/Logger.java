package com.lormevio.accounting.utils;

import android.util.Log;

/**
 * 旧版页面的日志：格式同 String.format。
 */
public class Logger {
    private final String tag;

    public Logger() {
        this("JZ");
    }

    public Logger(String tag) {
        this.tag = tag;
    }

    public void debug(String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }

    public void info(String msg) {
        Log.i(tag, msg);
    }

    public void info(String format, Object... args) {
        Log.i(tag, String.format(format, args));
    }

    public void error(String format, Object... args) {
        Log.e(tag, String.format(format, args));
    }

    public void error(String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
