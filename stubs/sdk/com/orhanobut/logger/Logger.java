package com.orhanobut.logger;

import android.util.Log;

/**
 * Stand-in for the orhanobut logger library (served only outside the registries reached here):
 * the one call the app makes, written to Android's log.
 */
public final class Logger {
    private Logger() {
    }

    public static void e(String message, Object... args) {
        Throwable error = null;
        for (Object arg : args) {
            if (arg instanceof Throwable) {
                error = (Throwable) arg;
            }
        }
        Log.e("PRETTY_LOGGER", message, error);
    }
}
