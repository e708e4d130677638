package com.cat.sdk;

import android.content.Context;

/**
 * 广告 SDK 入口：保存应用上下文和 appId。
 */
public class SadManager {
    private static final SadManager instance = new SadManager();
    private Context context;
    private String appId;

    public static SadManager getInstance() {
        return instance;
    }

    public void initAd(Context ctx, String id) {
        context = ctx.getApplicationContext();
        appId = id;
    }
}
