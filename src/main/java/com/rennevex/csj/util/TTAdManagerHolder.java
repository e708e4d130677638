/*
 * Initializes the bytedance ad SDK (TTAdSdk) with a fixed configuration at most once per process
 * and then hands out its ad manager. init must run before get, or get throws. A static flag is set
 * after the first init attempt whatever its outcome, so later init calls do nothing. The init
 * callback only logs success or failure.
 */
package com.rennevex.csj.util;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class TTAdManagerHolder {

    /**
     * Never cleared once set, so a second init with another appId is ignored and get checks only
     * this flag.
     */
    private static boolean sInit;

    private static TTAdConfig buildConfig(String appId) {
        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true) //使用TextureView控件播放视频
                .appName("rennevex")
                .titleBarTheme(1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .debug(false) //关闭调试日志
                .directDownloadNetworkType(4, 3)//允许直接下载的网络状态集合
                .supportMultiProcess(false)//是否支持多进程
                .needClearTaskReset()
                .build();
    }

    private static void doInit(Context context, String appId) {
        if (!sInit) {
            try {
                // Neither callback touches sInit; the flag is set below even when fail is reported
                // or init throws.
                TTAdSdk.init(context, buildConfig(appId), new TTAdSdk.InitCallback() {
                    @Override
                    public void fail(int code, String msg) {
                        Log.i("TTAd","fail:  code = " + code + " msg = " + msg);
                    }

                    @Override
                    public void success() {
                        Log.i("TTAd","success: " + TTAdSdk.isInitSuccess());
                    }
                });
            } catch (Throwable unused) {
            }
            // Runs after the try, so a Throwable from TTAdSdk.init still marks the holder as
            // initialized.
            sInit = true;
        }
    }

    public static TTAdManager get() {
        if (sInit) {
            return TTAdSdk.getAdManager();
        }
        // Reached only when init has never been called in this process.
        throw new RuntimeException("TTAdSdk is not init, please check.");
    }

    public static void init(Context context, String appId) {
        doInit(context, appId);
    }

}
