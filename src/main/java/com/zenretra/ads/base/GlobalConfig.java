package com.zenretra.ads.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenretra.ads.manager.AdConfigManager;
import com.zenretra.ads.model.AdItem;
import com.zenretra.common.crypto.CipherConfig;
import com.zenretra.common.crypto.CipherUtil;
import com.zenretra.common.net.HttpClient;
import com.zenretra.common.net.callback.SendCallback;
import com.zenretra.common.util.SpUtil;
import com.zenretra.hads.net.request.ReportRequest;

import java.util.HashMap;

/**
 * SDK 的全局配置，各广告加载器的基类：后台下发的各广告位配置（adConfigs，键为 "广告位id_类型"），
 * 下发是否完成（configReady）与完成时的通知（globalListener），各平台 SDK 是否已初始化。
 * requestConfig 向后台请求最新的配置（同一时间只有一个请求），并把它加密存为 "setting_info"，
 * 供下次启动在配置到达前使用。
 */
public abstract class GlobalConfig {
    public static final String CONFIG_URL = HttpClient.SDK_SERVER + "cap/conf";
    public static volatile boolean configReady = false;
    public static HashMap<String, AdItem> adConfigs;
    public static BaseSplashAdListener globalListener;
    public static boolean oppoSdkReady = false;
    public static boolean ttSdkReady = false;
    private static boolean configLoading = false;

    /** 配置就绪后，按广告位配置请求广告 */
    public abstract void dispatchAd();

    public static synchronized void requestConfig(Context context) {
        if (configLoading) {
            return;
        }
        configLoading = true;
        final Context appContext = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        HttpClient.send(CONFIG_URL + "?pkg=" + appContext.getPackageName(), 260, new ReportRequest(), new SendCallback() {
            @Override
            public void onSuccess(Object response) {
                HashMap<String, AdItem> configs = null;
                try {
                    configs = AdConfigManager.parse((String) response);
                    if (configs != null) {
                        SpUtil.put(appContext, "setting_info", CipherUtil.encrypt((String) response, CipherConfig.key));
                    }
                } catch (Exception e) {
                    configs = null;
                }
                final HashMap<String, AdItem> result = configs;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            onConfigFailed();
                            return;
                        }
                        loaded();
                        adConfigs = result;
                        configReady = true;
                        if (globalListener != null) {
                            globalListener.onReady();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Object exception) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        onConfigFailed();
                    }
                });
            }
        });
    }

    private static synchronized void loaded() {
        configLoading = false;
    }

    private static void onConfigFailed() {
        loaded();
        if (globalListener != null) {
            globalListener.onFailed();
        }
    }

    /** 广告位的素材不预先缓存：直接请求广告 */
    protected static void cacheAd(GlobalConfig loader, String cacheKey, String type, Object listener) {
        loader.dispatchAd();
    }
}
