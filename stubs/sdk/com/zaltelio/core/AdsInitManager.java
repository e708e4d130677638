package com.zaltelio.core;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Ubix UMN ad SDK (com.zaltelio), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. Base of its networks' init managers: a network is started once; the steps are logged. */
public abstract class AdsInitManager {
    public boolean initialized;

    public String getVersion() {
        return "";
    }

    public void initSDK(Context context, InitConfig info) {
    }

    public void initSDK(Context context, InitConfig info, InitCallback callback) {
    }

    protected boolean isNeedInit(InitConfig info) {
        return !initialized;
    }

    protected void trackSdkInitStart(InitConfig info) {
        Log.d("UMN", getClass().getSimpleName() + " init start " + info.appInfo.appId);
    }

    protected void trackingAdsInitSucc(InitConfig info) {
        Log.d("UMN", getClass().getSimpleName() + " init success");
    }

    protected void trackRedirectStart(InitConfig info) {
        Log.d("UMN", getClass().getSimpleName() + " redirect start");
    }

    protected void trackingAdsInitFail(InitConfig info, String code, String msg) {
        Log.d("UMN", getClass().getSimpleName() + " init fail " + code + " " + msg);
    }
}
