package com.cat.sdk;

import android.util.Log;

public class SLog {

    public static void d(String msg) {
        if (CatADConfig.getInstance().isDebug()) {
            Log.d("SadSDK", msg);
        }
    }
}
