package com.solnotec.adadapter.selfrendering;

import android.view.View;

/**
 * 自渲染广告注册 view 后的事件
 */
public interface INativeAdActionListener {
    void nativeAdClick(View view);

    void nativeAdClose(View view);

    void nativeAdExposure();
}
