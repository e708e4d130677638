package com.syvaren.sdk;

import android.view.ViewGroup;

/**
 * 开屏广告：在容器内展示
 */
public interface SplashAd {

    void show(ViewGroup adContainer);

    void destroy();
}
