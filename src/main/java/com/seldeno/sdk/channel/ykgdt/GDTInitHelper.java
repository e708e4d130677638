/*
 * Initialises the ad SDK manager at most once per process, using the application context.
 */
package com.seldeno.sdk.channel.ykgdt;

import android.content.Context;

import com.qq.e.comm.managers.GDTADManager;

public class GDTInitHelper {
    private static boolean isInited = false;

    /**
     * The method is synchronized, so two concurrent first calls initialise only once, and an app
     * id passed on a later call is ignored.
     */
    public static synchronized void init(Context context, String appid) {
        if (!isInited) {
            GDTADManager.getInstance().initWith(context.getApplicationContext(), appid);
            isInited = true;
        }
    }
}
