/*
 * Process-wide singleton that starts the ad SDK: lanuchSDK stores the app key, secret and
 * application context in static fields, prepares the threading, context and logging helpers,
 * reports a launch event, starts SDK initialization and binds the splash service connection.
 * retryLanuchSDK reruns initialization with the stored key and secret, so it needs an earlier
 * lanuchSDK call.
 */
package com.solnotec;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

import com.evvolin.util.AndroidUtils;
import com.evvolin.util.ULog;
import com.solnotec.network.UniteLoadCallbackListener;
import com.solnotec.network.SdkInitializer;
import com.solnotec.network.EventReporter;
import com.solnotec.pb.api.Response;
import com.solnotec.util.ThreadUtil;

import java.io.File;
import java.util.HashMap;

public class UniteAdInitManger {

    private static UniteAdInitManger instance = null;
    public static String appKey = "";
    private String appSecret = "";
    public static Context appContext;
    private Response response;
    public static Boolean initialized = false;

    private UniteAdInitManger() {
    }

    public static boolean debugEnabled;

    /**
     * 用来控制是否输入log
     */
    public void setDebugLog(boolean enable) {
        ULog.setDebug(enable);
    }


    /**
     * Turns forced logging on only when a marker file exists in the external cache directory; if
     * that directory is unavailable the exception is swallowed and debugEnabled keeps its previous
     * value.
     */
    private static void enableForcedLog() {
        try {
            File file = new File(AndroidUtils.getContext().getExternalCacheDir().getPath() + File.separator + "@logopen@");
            if (file.exists()) {
                System.out.println("------强制开启log");
                debugEnabled = true;
            } else {
                debugEnabled = false;
            }
        } catch (Throwable e) {
        }
    }


    /**
     * Returns the bindService result, or false when binding throws; the connection unbinds itself
     * after its single call.
     */
    private boolean requestHuaweiSplash() {
        Log.i("-----huaweisplash", "requestHuawei ");
        boolean success = false;
        try {
            Intent intent = new Intent("com.huawei.hms.ads.EXSPLASH_SERVICE");
            intent.setPackage("com.huawei.hwid");
            ServiceConnection conn = new HuaweiSplashConnection(appContext);
            success = appContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Log.i("-----huaweisplash", "bindService result: " + success);
        return success;
    }

    /**
     * Double-checked locking: the outer check avoids locking once the instance exists, and the
     * inner check stops two threads that both saw null from creating two instances.
     */
    public static UniteAdInitManger getInstance() {
        if (instance == null) {
            synchronized (UniteAdInitManger.class) {
                if (instance == null) {
                    instance = new UniteAdInitManger();
                }
            }
        }
        return instance;
    }

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    /**
     * Drops the cached response and the initialized flag; the key, secret and context stay for a
     * later launch or retry.
     */
    public void onDestory() {
        response = null;
        initialized = false;
    }

    public boolean isInit() {
        return initialized;
    }

    public static Application application;

    /**
     * 如果使用京东广告，请先调用registerApplication
     */
    public void registerApplication(Application application) {
        this.application = application;
    }


    public void lanuchSDK(Context context, String appKey, String appSecret, UniteLoadCallbackListener callbackListener) {
        if (null == application) {
            Log.w("------", "如果使用京东广告，请先在Application中进行 registerApplication调用");
        }
        this.appKey = appKey;
        this.appSecret = appSecret;
        // Only the application context is kept, since it is stored statically and outlives any
        // Activity passed in.
        this.appContext = context.getApplicationContext();
        ThreadUtil.init(appContext.getApplicationContext());
        // AndroidUtils must hold the context before enableForcedLog, which reads it to find the
        // cache directory.
        AndroidUtils.setContext(appContext);
        ULog.init();
        enableForcedLog();
        EventReporter.getInstance(appContext).trackEvent("status_md_launch", new HashMap<String, String>());
        SdkInitializer.create(appContext).initSdk2(appKey, appSecret, callbackListener, false);
        requestHuaweiSplash();

    }

    /**
     * Relies on the static appContext, appKey and appSecret set by lanuchSDK.
     */
    public void retryLanuchSDK(UniteLoadCallbackListener callbackListener) {
        SdkInitializer.create(appContext).initSdk2(appKey, appSecret, callbackListener, true);
    }

}
