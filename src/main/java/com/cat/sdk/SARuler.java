package com.cat.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 每日次数规则：按广告类型与渠道记下当天的请求、成功、点击次数；
 * check 在当天请求次数达到配置的上限时拒绝该渠道
 */
public class SARuler {
    public static final int RULER_TYPE_SPLASH = 1;
    public static final int RULER_TYPE_NATIVE = 2;
    public static final int RULER_TYPE_REWARD_VIDEO = 3;
    public static final String RULER_ASK = "ask";
    public static final String RULER_SUC = "suc";
    public static final String RULER_CLK = "clk";

    private static volatile SARuler instance;
    private final SharedPreferences sp;

    private SARuler(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("cat_sdk_ruler", Context.MODE_PRIVATE);
    }

    public static SARuler getInstance(Context context) {
        if (instance == null) {
            synchronized (SARuler.class) {
                if (instance == null) {
                    instance = new SARuler(context);
                }
            }
        }
        return instance;
    }

    private String key(int type, String channel, String what) {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + "_" + type + "_" + channel + "_" + what;
    }

    public boolean check(int type, String channel, JSONObject adRuler) {
        int limit = adRuler == null ? -1 : adRuler.optInt(channel, -1);
        return limit < 0 || sp.getInt(key(type, channel, RULER_ASK), 0) < limit;
    }

    public synchronized void update(int type, String channel, String what) {
        String key = key(type, channel, what);
        sp.edit().putInt(key, sp.getInt(key, 0) + 1).apply();
    }
}
