/*
 * Main-thread task that reports the first exposure to the developer listener, preceded by one
 * load-success callback that names the winning platform.
 */
package com.solnotec.adadapter.template.splash;

import com.solnotec.pb.api.SdkConfig;

class ExposureRunnable implements Runnable {
    final ListenerWrapper wrapper;

    ExposureRunnable(ListenerWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        // The shared isExposed flag turns repeat exposures into no-ops, and TimeoutRunnable reads
        // the same flag to skip the timeout once an ad is shown.
        if (!wrapper.manager.isExposed.get()) {
            wrapper.manager.isExposed.set(true);
            if (wrapper.manager.successPlatform != null) {
                if (SdkConfig.Platform.ADHUB.name().equals(wrapper.manager.successPlatform)) {
                    wrapper.listener.onAdLoadSuccess("ubix_");
                } else {
                    wrapper.listener.onAdLoadSuccess(wrapper.manager.successPlatform);
                }
            }
            wrapper.listener.onAdExposure();
        }
    }
}
