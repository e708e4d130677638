/*
 * Ends a splash request on timeout when no ad has been exposed. It sets the static timeout flag,
 * reports a -2000 redirect failure for each slot id still pending in appIds, and records
 * all-failed unless an ad already succeeded. It then sends a monitor_ad_request_timeout event and
 * gives the developer a totalTimeout error. The flag makes ListenerWrapper ignore later exposure,
 * success and error events.
 */
package com.solnotec.adadapter.template.splash;

import com.evvolin.util.AndroidUtils;
import com.solnotec.bean.AdConstant.ErrorCode;
import com.solnotec.bean.ErrorInfo;
import com.solnotec.network.EventReporter;
import com.solnotec.network.ReportParams;

import java.util.Map;

class TimeoutRunnable implements Runnable {

    final TimeoutTask task;

    TimeoutRunnable(TimeoutTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Nothing happens once callbacks are no longer allowed, and an exposed ad skips the
        // timeout outcome entirely.
        if (!task.manager.isCanCallback(task.listener)) {
            return;
        }
        try {
            task.manager.showLog(task.manager.logTag, "-----忍耐时间结束--- " + task.manager.appIds);
            if (!task.manager.isExposed.get()) {
                SplashManger.isSplashTimeout = (true);
                ErrorInfo errorInfo = new ErrorInfo(ErrorCode.totalTimeout,
                        "开屏广告加载超时", "", "dataError");
                if (task.manager.appIds != null && task.manager.appIds.size() > 0) {
                    for (int i = 0; i < task.manager.appIds.size(); i++) {
                        ErrorInfo platformError = new ErrorInfo(-2000,
                                "开屏广告加载超时",
                                "", task.manager.appIds.get(i), "dataError");
                        task.manager.showLog(task.manager.logTag, "-------" + task.manager.appIds.get(i));
                        task.manager.addRedirectFailEvent(platformError);
                    }
                }
                if (!task.manager.isCallBackSuccess.get()) {
                    task.manager.addAllFailed(errorInfo);
                }
                Map<String, String> monitorContext = ReportParams.
                        buildStatusWithCode("monitor_ad_request_timeout", task.manager.requestId,
                                "1", task.manager.
                                        adParams.placementId, "", "");
                EventReporter.getInstance(AndroidUtils.getContext()).trackEvent("monitor_md",
                        monitorContext);
                // Unlike the wrapper's callbacks, this one calls the developer listener directly
                // rather than through ThreadUtil.runOnMainThread.
                task.listener.onError(errorInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
