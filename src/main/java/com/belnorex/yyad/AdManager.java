package com.belnorex.yyad;

import android.content.Context;
import android.util.Log;

/**
 * 广告模块的入口：宿主应用启动时用 init 交给模块上下文、服务器地址、授权串和
 * YYAdModuleAdapter（模块经它用宿主的 Json、网络、图片、皮肤、登录和页面跳转）。
 */
public class AdManager {
    private static final String TAG = "YYAd";

    private static Context context;
    private static String domain;
    private static String auth;
    private static YYAdModuleAdapter moduleAdapter;

    /**
     * @param domain 模块接口的服务器地址，末尾不带 "/"
     * @param auth   模块在服务器上的授权串，随积分、任务请求发出
     */
    public static void init(Context context, String domain, String auth, YYAdModuleAdapter adapter) {
        AdManager.context = context.getApplicationContext();
        AdManager.domain = domain;
        AdManager.auth = auth;
        AdManager.moduleAdapter = adapter;
    }

    public static Context getContext() {
        return context;
    }

    public static String getDomain() {
        return domain;
    }

    public static String getAuth() {
        return auth;
    }

    public static YYAdModuleAdapter getModuleAdapter() {
        return moduleAdapter;
    }

    /** 服务页的广告位，由宿主给出 */
    public static String getServiceAdPos() {
        return moduleAdapter.getServiceAdPos();
    }

    public static void logE(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
