package com.evvolin.util;

import android.content.Context;

import java.util.TimeZone;

/** Stand-in for the Ubix ad SDK (com.evvolin), which no registry serves: no location is read (0, 0); the time zone's offset. */
public class UGPSUtils {
    private static final UGPSUtils instance = new UGPSUtils();

    public static UGPSUtils getInstance(Context context) {
        return instance;
    }

    public double[] getLatAndLog() {
        return new double[]{0, 0};
    }

    public static int getRawOffset() {
        return TimeZone.getDefault().getRawOffset();
    }
}
