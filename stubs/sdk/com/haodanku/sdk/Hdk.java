package com.haodanku.sdk;

import android.app.Application;

import com.haodanku.sdk.callback.HdkInitCallback;

/** Stand-in for the Haodanku shopping SDK (com.haodanku.sdk), which no registry serves: opens no page and calls no host. */
public class Hdk {
    private static volatile boolean debug;

    /** Answers 0 for a key and -1 for an empty one. */
    public static void init(Application application, String key, HdkInitCallback callback, boolean showLog) {
        if (key == null || key.isEmpty()) {
            callback.onResult(-1, "empty key");
        } else {
            callback.onResult(0, "ok");
        }
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }
}
