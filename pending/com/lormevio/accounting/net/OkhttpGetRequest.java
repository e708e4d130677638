/*
 * Fetches a remote text value at most once per day and stores it in the app. send checks a per-day
 * preference flag and a cached switch, then runs sendGet on a new thread. If the JSON reply parses
 * to a FAD whose status is "ok", its text is posted to the handler. The handler stores the value,
 * marks today as done and removes yesterday's flag. The activity kept in a static field is what
 * the handler later uses for preference access, so send must run before any message is handled.
 */
package com.lormevio.accounting.net;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.accounting.data.bean.FAD;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.vm.report.ACache;
import com.easyjson.JSON;
import com.jz.base_api.PreferenceUtil;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkhttpGetRequest {

    /**
     * Overwritten by each send call and read later by the handler, so only the most recent
     * activity is used.
     */
    private static Activity activity;

    /**
     * The no-argument Handler binds to the looper of the thread that initializes this class, and
     * the store step runs there.
     */
    static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            JZApp.setKsValue(b.getString("value"));
            // The key is the day-formatted date plus "_wanju"; setting it makes later send calls
            // on the same day return early.
            PreferenceUtil.setSpBoolean(activity,DateUtil.getDayFormat().format(new Date())+"_wanju",true);
            PreferenceUtil.removeToSP(activity,DateUtil.lastDay(new Date())+"_wanju");//删除昨天的状态记录
        }
    };

    public static void send(Activity activity1){
        OkhttpGetRequest.activity=activity1;
        // True means a value was already stored today, so no request is made.
        boolean todayKS = PreferenceUtil.getSpBoolean(activity, DateUtil.getDayFormat().format(new Date()) + "_wanju", false);
        if (todayKS)return;

        String string = ACache.get(JZApp.getApp()).getAsString("shildJuyuan");
        // Continues only when the cached switch is exactly "1" or "1.0"; a missing or empty entry,
        // or any other text, ends the call.
        if (TextUtils.isEmpty(string)||!(string.equals("1.0")||string.equals("1")))return;

        Runnable r =new Runnable() {
            @Override
            public void run() {
                try {
                    String pp = sendGet();
                    FAD fad = JSON.parseObject(pp, FAD.class);
                    // A null parse result or any status other than "ok" stores nothing, so the day
                    // flag stays unset and a later send tries again.
                    if (fad != null && "ok".equals(fad.getStatus())) {
                        Message msg = new Message();
                        Bundle b = new Bundle();// 存放数据
                        b.putString("value", fad.getText());
                        msg.setData(b);
                        handler.sendMessage(msg);
                    }
                } catch (IOException e) {
                    // Network failures are only printed; no message is sent and the day flag stays
                    // unset.
                    e.printStackTrace();
                }

            }
        };

        new Thread(r).start();

    }

    public static String sendGet() throws IOException {
        // A new client with 500-second connect, read and write timeouts is built on every call.
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder().connectTimeout(500, TimeUnit.SECONDS)
                .readTimeout(500, TimeUnit.SECONDS).
                        writeTimeout(500, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder().url("https://api.example/api/?callback=2-37&channel=").get().build();
        try {
            // Blocks the calling thread until the whole body is read, which is why send calls this
            // from its own thread.
            return okHttpClient.newCall(request).execute().body().string();
        } catch (IOException e) {

            throw new IOException("DATA", e);
        }
    }
}
