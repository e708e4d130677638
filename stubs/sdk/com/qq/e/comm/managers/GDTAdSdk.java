package com.qq.e.comm.managers;

import android.content.Context;

/** Stand-in for the GDT (Tencent ads) SDK com.qq.e, which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class GDTAdSdk {
    public static void init(Context context, String appId) {
        GDTADManager.getInstance().initWith(context, appId);
    }

    public static GDTADManager getGDTAdManger() {
        return GDTADManager.getInstance();
    }
}
