package com.solnotec.adadapter.selfrendering.splash;

import android.view.View;

/**
 * 自渲染开屏广告注册 view 后的事件
 */
public interface ISplashAdInteractionListener {
    void nativeAdClick(View view);

    void nativeAdClose(View view);

    void nativeAdExposure();

    void nativeSplashCountdown(int countdown);
}
