/*
 * Handles the init HTTP reply. A transport failure is tracked as a launch-fail event unless
 * silent, then reaches the listener through InitErrorTask. A parsed Response goes to
 * handleResponse. If the response is null or its status is not 1, it becomes reportFailure with
 * code -803, and an exception thrown while handling it becomes -802. The silent flag is the
 * caller's ignoreSelfProtect value and only suppresses event tracking.
 */
package com.solnotec.network;

import com.evvolin.util.AndroidUtils;
import com.evvolin.util.BeanUtil;
import com.evvolin.util.ULog;
import com.solnotec.pb.api.Response;
import com.solnotec.util.PrefsUtil;
import com.solnotec.util.ThreadUtil;

import java.util.Map;

class InitResponseCallback extends ResponseCallback.ProtoResponseCallback {
    final SdkInitializer sdk;
    final boolean silent;
    final UniteLoadCallbackListener listener;

    InitResponseCallback(SdkInitializer sdk, boolean silent, UniteLoadCallbackListener listener) {
        this.sdk = sdk;
        this.silent = silent;
        this.listener = listener;
    }

    @Override
    public void onFailure(int code, String message) {
        if (!silent) {
            Map<String, String> params = ReportParams.buildStatusWithCode("monitor_md_launch_fail",
                    "-9999", "", "", "-800", "" + message);
            EventReporter.getInstance(AndroidUtils.getContext())
                    .trackEvent("monitor_md", params);
        }
        ThreadUtil.runOnUiThread(new InitErrorTask(this, code, message));
    }

    @Override
    public void onSuccess(Response response) {
        ULog.iLong("------init ", "init response:  " + BeanUtil.toString(response));
        // The init time is stored before the listener check, so it is saved even when nobody
        // listens or the response is rejected.
        PrefsUtil.putLong(sdk.context, "lastInitTime", System.currentTimeMillis());

        if (listener != null) {
            try {
                if (response == null || response.getStatus() != 1) {
                    sdk.reportFailure(listener, "-803", "response is null", silent);
                } else {
                    sdk.handleResponse(response, listener, silent);
                }
            } catch (Exception e) {
                sdk.reportFailure(listener, "-802", e.getMessage(), silent);
                e.printStackTrace();
            }
        }
    }
}
