package com.solnotec.adadapter.selfrendering;

import com.solnotec.adadapter.IBaseListener;

/**
 * 自渲染广告（横幅、插屏、开屏）的加载结果
 */
public interface INativeLoadCallbackListener extends IBaseListener {
    void nativeAdLoad(NativeAdBean nativeAdBean);
}
