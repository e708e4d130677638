package com.solnotec.adadapter.template.splash;

import com.solnotec.util.ThreadUtil;

import java.util.TimerTask;

/**
 * 开屏总超时：到时在主线程运行 TimeoutRunnable
 */
class TimeoutTask extends TimerTask {
    final SplashManger manager;
    final SplashEventListener listener;

    TimeoutTask(SplashManger manager, SplashEventListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void run() {
        ThreadUtil.runOnMainThread(new TimeoutRunnable(this));
    }
}
