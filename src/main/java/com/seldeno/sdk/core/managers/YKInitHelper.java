/*
 * One-time, process-wide SDK setup: a lazily created singleton that keeps the application context.
 * On the first init it sets up the configuration, records the channel name, and creates the
 * request and channel-registry singletons.
 */
package com.seldeno.sdk.core.managers;

import android.content.Context;

import com.seldeno.sdk.ads.util.YKConfiguration;
import com.seldeno.sdk.core.ykutil.YKAggUtil;
import com.seldeno.sdk.core.ykutil.YKAndroidUtil;

/**
 * 初始化帮助类
 */
public class YKInitHelper {

    private String channel = null;
    private Context mContext;
    private boolean inited = false;
    private static YKInitHelper instance;

    private YKInitHelper(Context context) {
        mContext = context;
    }

    public static YKInitHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (YKInitHelper.class) {
                if (instance == null) {
                    // Keeps the application context of the first caller; later context arguments
                    // are ignored.
                    instance = new YKInitHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * The flag is set only after every step has run, so if a step throws, the next call repeats
     * all of them.
     */
    public void init() {
        if (inited) return;
        YKConfiguration.getInstance().init();
        setChannel(YKAggUtil.getChannelName(mContext));
        YeahkaReqManager.getInstance();   //初始化请求管理器
        YeahkaChannelRegistryManager.getInstance(mContext);   //初始化渠道管理器
        inited = true;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    private boolean isSimulator() {
        return YKAndroidUtil.isSimulator(mContext);
    }
}
