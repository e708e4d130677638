package com.cat.sdk.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.cat.sdk.CatADConfig;
import com.cat.sdk.utils.DeveloperLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 广告配置：初始化时按 appId 从配置服务（CatADConfig.getPlaceAdDataUrl）拉取，
 * 保存在 SharedPreferences，按广告位给出渠道列表与每日次数规则
 */
public class CatAd {
    private static final String SP_NAME = "cat_sdk_config";
    private static volatile CatAd instance;
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).build();

    private final SharedPreferences sp;
    private String appId;
    private JSONObject config;

    private CatAd(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        appId = sp.getString("appId", "");
        try {
            config = new JSONObject(sp.getString("config", "{}"));
        } catch (Exception e) {
            config = new JSONObject();
        }
    }

    public static CatAd getInstance(Context context) {
        if (instance == null) {
            synchronized (CatAd.class) {
                if (instance == null) {
                    instance = new CatAd(context);
                }
            }
        }
        return instance;
    }

    public void setAppId(String appId) {
        this.appId = appId;
        sp.edit().putString("appId", appId).apply();
    }

    public String getAppId() {
        return appId;
    }

    /**
     * 同步拉取配置（在后台线程调用），成功时替换并保存
     */
    public synchronized boolean loadConfig() {
        String url = CatADConfig.getPlaceAdDataUrl() + "?appId=" + appId + "&sdkVersion=" + CatADConfig.sdkVersion;
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            JSONObject json = new JSONObject(response.body().string());
            if (json.optInt("code", -1) != 0) {
                DeveloperLog.LogE("CatAd", "config refused: " + json);
                return false;
            }
            config = json;
            sp.edit().putString("config", json.toString()).apply();
            return true;
        } catch (Exception e) {
            DeveloperLog.LogE("CatAd", "config failed: " + e);
            return false;
        }
    }

    public List<AppItem> getApp() {
        List<AppItem> apps = new ArrayList<>();
        JSONArray array = config.optJSONArray("app");
        for (int i = 0; array != null && i < array.length(); i++) {
            apps.add(new AppItem(array.optJSONObject(i)));
        }
        return apps;
    }

    public List<PlaceAdData> getPlaceAdList(String placeId) {
        List<PlaceAdData> list = new ArrayList<>();
        JSONObject place = place(placeId);
        JSONArray array = place == null ? null : place.optJSONArray("list");
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(new PlaceAdData(placeId, array.optJSONObject(i)));
        }
        return list;
    }

    /** 广告位的每日请求上限：渠道名 -> 次数；没有的渠道不限 */
    public JSONObject getPlaceRuler(String placeId) {
        JSONObject place = place(placeId);
        JSONObject ruler = place == null ? null : place.optJSONObject("ruler");
        return ruler == null ? new JSONObject() : ruler;
    }

    private JSONObject place(String placeId) {
        JSONObject places = config.optJSONObject("places");
        return places == null ? null : places.optJSONObject(placeId);
    }
}
