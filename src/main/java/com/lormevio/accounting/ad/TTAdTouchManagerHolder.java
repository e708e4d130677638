/*
 * Sets up the same ad SDK in mediation mode, with an app id looked up for the ADTOUCH ruler and a
 * local mediation config read from a bundled JSON file. init stores the context and runs
 * TTAdSdk.init once; get repeats that when needed and then returns the SDK's ad manager. start
 * makes no SDK call and only flips a flag, so it acts as a one-time gate for the caller. Its flags
 * are separate from the other holder's.
 */
package com.lormevio.accounting.ad;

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

import org.json.JSONException;
import org.json.JSONObject;

public class TTAdTouchManagerHolder {
    private static boolean sdkInitialized;

    private static boolean sdkStarted;
    private static Context appContext;
    public static TTAdManager get() {
        if (!sdkInitialized) {
            if(appContext!=null){
                doInit(appContext);
            }
        }
        TTAdManager adManager= TTAdSdk.getAdManager();
        return adManager;

    }

    public static void init(Context context) {
        appContext=context;
        doInit(context);
    }


    private static void doInit(Context context) {
        if (!sdkInitialized) {
            TTAdSdk.init(context, buildConfig(context));
            sdkInitialized=true;
        }
    }

    /**
     * Returns false before init has run and on every call after the first success, so it returns
     * true at most once per process.
     */
    public static  boolean  start(Context context ) {
        if (!sdkInitialized) {
            return false;
        }
        if (sdkStarted) {
            return false;
        }
        sdkStarted = true;
        return true;

    }

    /**
     * The JSON file is read through JZApp's application context, not through the context passed
     * in.
     */
    private static TTAdConfig buildConfig(Context context) {
        //读取json配置文件
        String jsonCustomerConfig = FileUtils.getJson("site_config_5449652.json", JZApp.getAppContext());
        //构造客户配置对象
        JSONObject jsonObject = null;
        // If the text fails to parse, jsonObject stays null, that null is handed to
        // setCustomLocalConfig, and setup still goes ahead.
        try {
            jsonObject = new JSONObject(jsonCustomerConfig);
        } catch (JSONException e) {
            Log.e("InitialLoadAd|**", "config-buildConfig: invalid mediation config json", e);
        }
        String appid= ExtensionMethodKt.getAppid(context, SerialRuler.RULER_AAD_NAME_ADTOUCH);
        //构造聚合对象
        MediationConfig mediationConfig = new MediationConfig.Builder().setCustomLocalConfig(jsonObject).build();
        return new TTAdConfig.Builder()
                .appId(appid)
                .setMediationConfig(mediationConfig)
                .useMediation(true)
                .supportMultiProcess(true)
                .build();
    }


}
