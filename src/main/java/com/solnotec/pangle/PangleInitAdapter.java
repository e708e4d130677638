/*
 * Starts the Pangle ad SDK from the app id and flags in AdParams2 and reports the asynchronous
 * outcome to an optional InitCallbackListener. The SDK runs in a single process without a texture
 * view, and the notification and debug switches come straight from the params.
 */
package com.solnotec.pangle;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.evvolin.util.ULog;
import com.solnotec.adadapter.AdParams2;
import com.solnotec.adadapter.init.BaseInitAdapter;
import com.solnotec.adadapter.init.InitCallbackListener;
import com.solnotec.bean.ErrorInfo;
import com.solnotec.pb.api.SdkConfig;

public class PangleInitAdapter extends BaseInitAdapter {
    @Override
    public void init(Context context, AdParams2 adsParams, InitCallbackListener callback) {
        ULog.eNoClassName("----init---TT appId ", adsParams.appId);

        TTAdConfig config = new TTAdConfig.Builder()
                .appId(adsParams.appId)
                .useTextureView(false)
                .allowShowNotify(adsParams.allowShowNotify) // 是否允许sdk展示通知栏提示
                .debug(adsParams.debug)
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(false)//关闭多进程
                .needClearTaskReset()
                .build();

        // The call returns before the result is known; fail or success reports it later, and each
        // forwards only when callback is non-null.
        TTAdSdk.init(context, config, new TTAdSdk.InitCallback() {
            @Override
            public void fail(int code, String message) {
                ULog.eNoClassName("-------TT fail ", code + " msg " + message);
                // Failures keep the SDK code and message and are tagged with the PANGLE platform
                // name, so callers can tell which network failed.
                if (callback != null)
                    callback.onError(new ErrorInfo(code, message, SdkConfig.Platform.PANGLE.name()));
            }

            @Override
            public void success() {
                ULog.eNoClassName("-------TT success ", adsParams.appId);
                if (callback != null)
                    callback.onSuccess();
            }
        });
    }

}
