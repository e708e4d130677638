package com.cat.sdk;

import android.content.Context;

import com.cat.sdk.model.CatAd;
import com.cat.sdk.utils.DeveloperLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 事件上报：在后台把广告位、事件码与渠道发往 CatADConfig.getEventCollectUrl
 * （202 请求，203 加载成功，204 曝光，205 点击，207 轮询成功，400 无广告，402 异常）
 */
public class SReporter {
    private static final SReporter instance = new SReporter();
    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static SReporter getInstance() {
        return instance;
    }

    public void eventCollect(Context context, String placeId, int event, String channel) {
        String appId = CatAd.getInstance(context).getAppId();
        executor.execute(() -> post(CatADConfig.getEventCollectUrl(), new FormBody.Builder()
                .add("appId", appId).add("placeId", placeId).add("event", String.valueOf(event))
                .add("channel", channel).build()));
    }

    public void post(String url, FormBody body) {
        try {
            client.newCall(new Request.Builder().url(url).post(body).build()).execute().close();
        } catch (Exception e) {
            DeveloperLog.LogE("SReporter", "report failed: " + e);
        }
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
