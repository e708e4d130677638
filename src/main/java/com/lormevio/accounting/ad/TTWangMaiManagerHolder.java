/*
 * Initializes the mediation ad SDK once and hands out its manager. init stores the context and
 * runs initSdk. get initializes lazily when a context was stored but initialization has not
 * happened, and in every case returns the SDK's manager. buildConfig reads the mediation config
 * JSON from the cache directory when a copy exists, otherwise through FileUtils.getJson, and pairs
 * it with the app id.
 */
package com.lormevio.accounting.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig;
import com.lormevio.accounting.course.utils.ExtensionMethodKt;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.vm.ad.SerialRuler;
import com.zfdang.multiple_images_selector.utilities.FileUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class TTWangMaiManagerHolder {
    /**
     * Set only after TTAdSdk.init returns; initSdk checks it to avoid repeated initialization.
     */
    private static boolean initialized = false;

    /**
     * Set by the first successful start call and never cleared.
     */
    private static boolean started = false;

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    public static TTAdManager get() {
        // Without a stored context, get skips initialization and returns the manager as it is.
        if (!initialized && appContext != null) {
            initSdk(appContext);
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        appContext = context;
        initSdk(context);
    }

    private static void initSdk(Context context) {
        if (initialized) {
            return;
        }
        TTAdSdk.init(context, buildConfig(context));
        initialized = true;
    }

    /**
     * Returns true exactly once, on the first call after initialization; before initialization,
     * and on later calls, it returns false. The context argument is not used.
     */
    public static boolean start(Context context) {
        if (!initialized) {
            return false;
        }

        if (started) {
            return false;
        }
        started = true;

        return true;
    }

    private static TTAdConfig buildConfig(Context context) {

        boolean isExistCache = false;
        // A cached copy under startCache takes precedence over the bundled config.
        File parent = new File(context.getCacheDir(), "startCache/site_config_5487498.json");
        if (parent.exists()) {
            isExistCache = true;
        }

        String json;
        if (!isExistCache) {
            // Both reads use the application context from JZApp, not the context passed in.
            json = FileUtils.getJson("site_config_5487498.json", JZApp.getAppContext());
        } else {
            json = FileUtils.readFromFile(JZApp.getAppContext(), "startCache/site_config_5487498.json");
        }

        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            Log.e("InitialLoadAd|**", "config-buildConfig: invalid mediation config json", e);
        }
        // The app id is looked up by the ad-name constant for this manager.
        final String APP_ID = ExtensionMethodKt.getAppid(context, SerialRuler.RULER_AAD_NAME_WANGMAI);
        Log.e("InitialLoadAd|**", "config-buildConfig: appid= " + APP_ID);
        return new TTAdConfig.Builder()
                .appId(APP_ID)//合作伙伴上的应用ID
                .setMediationConfig(new MediationConfig.Builder().setCustomLocalConfig(jsonObject).build())
                .useMediation(true) //开启聚合
                .supportMultiProcess(true)//是否支持多进程
                .debug(false)
                .build();
    }
}
