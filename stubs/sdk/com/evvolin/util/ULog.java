package com.evvolin.util;

import android.util.Log;

/** Stand-in for the Ubix ad SDK (com.evvolin), which no registry serves: its log, written only while debugging is on (field c). */
public class ULog {
    public static boolean c;

    public static void setDebug(boolean debug) {
        c = debug;
    }

    public static void init() {
    }

    public static void e(String msg) {
        if (c) Log.e("Ubix", msg);
    }

    public static void e(String tag, String msg) {
        if (c) Log.e(tag, msg);
    }

    public static void eNoClassName(String tag, String msg) {
        if (c) Log.e(tag, msg);
    }

    public static void iLong(String tag, String msg) {
        if (c) Log.i(tag, msg);
    }

    public static void d(String msg) {
        if (c) Log.d("Ubix", msg);
    }
}
