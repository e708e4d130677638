package com.cat.sdk;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.cat.sdk.model.AppItem;
import com.cat.sdk.model.CatAd;
import com.qq.e.comm.managers.GDTAdSdk;

import java.util.List;

import okhttp3.FormBody;

/**
 * SDK 入口：initAd 记下 appId，把配置与上报地址指向设置给出的服务器（系统属性 cat.ad.baseUrl，
 * 默认本机的替身 http://127.0.0.1:8088/），在后台拉取广告配置并上报初始化；
 * initChannelAppKey 用配置里渠道的 appKey 初始化该渠道的 SDK
 */
public class SadManager {
    public static final String SERVER_SETTING = "cat.ad.baseUrl";
    private static final String DEFAULT_SERVER = "http://127.0.0.1:8088/";
    private static final SadManager instance = new SadManager();

    public static SadManager getInstance() {
        return instance;
    }

    public void initAd(Application application, String appId) {
        String server = System.getProperty(SERVER_SETTING, DEFAULT_SERVER);
        CatADConfig.apiPlaceAdDataUrl = server + "config";
        CatADConfig.apiEventCollectUrl = server + "ad";
        CatADConfig.apiReportAppinitUrl = server + "init";
        CatADConfig.apiReportErrorUrl = server + "error";
        CatADConfig.apiKmADInfoUrl = server + "pars";
        CatADConfig.apiReportAppResume = server + "time";
        CatAd.getInstance(application).setAppId(appId);
        SReporter.getInstance().execute(() -> {
            boolean loaded = CatAd.getInstance(application).loadConfig();
            SReporter.getInstance().post(loaded ? CatADConfig.getReportAppInitUrl() : CatADConfig.getReportErrorUrl(),
                    new FormBody.Builder().add("appId", appId).add("sdkVersion", CatADConfig.sdkVersion).build());
        });
    }

    public void initChannelAppKey(Activity activity, String channel) {
        List<AppItem> apps = CatAd.getInstance(activity).getApp();
        String appKey = apps.isEmpty() ? null : apps.get(0).getChannelAppKey(channel);
        if ("gdt".equals(channel) && !TextUtils.isEmpty(appKey)) {
            GDTAdSdk.init(activity.getApplicationContext(), appKey);
        }
    }
}
