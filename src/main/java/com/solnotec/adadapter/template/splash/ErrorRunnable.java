/*
 * Main-thread task that logs and then hands the final load error to the developer listener.
 */
package com.solnotec.adadapter.template.splash;

import com.solnotec.bean.ErrorInfo;
import com.solnotec.pb.api.SdkConfig;

class ErrorRunnable implements Runnable {
    final ListenerWrapper wrapper;
    final ErrorInfo info;

    ErrorRunnable(ListenerWrapper wrapper, ErrorInfo info) {
        this.wrapper = wrapper;
        this.info = info;
    }

    @Override
    public void run() {
        wrapper.manager.showLog(wrapper.manager.logTag, "回调给开发者失败");
        // An ADHUB platform name is changed to "ubix_" on the ErrorInfo object itself before the
        // listener sees it.
        if (SdkConfig.Platform.ADHUB.name().equals(info.platformName)) {
            info.platformName = ("ubix_");
        }
        wrapper.listener.onError(info);
    }
}
