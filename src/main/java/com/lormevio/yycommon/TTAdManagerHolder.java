/*
 * Initializes the TTAdSdk through a static flag and returns its TTAdManager. init stores the
 * context and starts setup. get repeats setup with the stored context when an earlier attempt
 * failed.
 */
package com.lormevio.yycommon;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class TTAdManagerHolder {

    private static boolean initialized;
    private static Context appContext;

    /**
     * Returns the manager even while setup is pending or has failed; if init was never called, no
     * setup is attempted.
     */
    public static TTAdManager get() {
        if (!initialized && appContext != null) {
            doInit(appContext);
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        appContext = context;
        doInit(appContext);
    }

    private static void doInit(Context context) {
        try {
            if (!initialized) {
                // Set before init is called, so later calls skip init while the callback is
                // still pending. The fail callback clears the flag, which lets the next get() try
                // again.
                initialized = true;
                TTAdSdk.init(context, buildConfig(context), new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {
                        initialized = true;
                    }

                    @Override
                    public void fail(int code, String msg) {
                        initialized = false;
                    }
                });
            }
        }
        catch (Exception e){
            // A synchronous exception also clears the flag, so the next get() starts over.
            initialized = false;
            Log.e("doinit  ","doInit: " + e.getMessage());
        }
    }

    private static TTAdConfig buildConfig(Context context) {
        // The app id comes from AdAppPosId.getCsjAppId and the package name serves as the app
        // name; debug logging is on and multi-process support is off.
        return new TTAdConfig.Builder()
                .appId(AdAppPosId.getCsjAppId(context))
                .useTextureView(true)
                .appName(context.getPackageName())
                .titleBarTheme(1)
                .allowShowNotify(true)
                .debug(true)
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(false)
                .build();
    }
}
