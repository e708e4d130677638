/*
 * Keeps the openadsdk library initialised once per process and hands out its ad manager. init
 * builds the config and calls TTAdSdk.init only the first time; later calls, even with another app
 * id, do nothing. get throws a RuntimeException until init has run.
 */
package com.seldeno.sdk.channel.ykcsj;

import android.content.Context;

import com.seldeno.sdk.ads.util.YKConfiguration;
import com.seldeno.sdk.core.constants.YKRunMode;
import com.seldeno.sdk.core.ykutil.YKAggUtil;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class TTAdManagerHolder {

    private static boolean sInit;

    public static TTAdManager get() {
        // Callers must call init first, as both adapters do before get.
        if (!sInit) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context, String appId) {
        doInit(context,appId);
    }

    //step1:穿山甲广告sdk的初始化操作，只执行一次
    private static void doInit(Context context, String appId) {
        // The static flag makes every call after the first a no-op, whatever app id it passes.
        if (!sInit) {
            TTAdSdk.init(context, buildConfig(context,appId));
            sInit = true;
        }
    }

    /**
     * Uses the host app's name and the given app id; download and notification options are fixed
     * here for every caller.
     */
    private static TTAdConfig buildConfig(Context context, String appId) {
        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true) //使用TextureView控件播放视频
                .appName(YKAggUtil.getAppName(context))
                .titleBarTheme(-1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .debug(YKConfiguration.getInstance().getRunMode() == YKRunMode.DEBUG) //仅在DEBUG运行模式下打开日志
                .directDownloadNetworkType()
                .supportMultiProcess(false)
                .needClearTaskReset()
                .build();
    }

}
