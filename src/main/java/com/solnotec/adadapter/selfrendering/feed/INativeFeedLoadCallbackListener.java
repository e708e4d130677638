package com.solnotec.adadapter.selfrendering.feed;

import com.solnotec.adadapter.IBaseListener;
import com.solnotec.adadapter.selfrendering.NativeAdBean;

import java.util.List;

/**
 * 自渲染信息流广告的加载结果
 */
public interface INativeFeedLoadCallbackListener extends IBaseListener {
    void nativeAdLoad(List<NativeAdBean> nativeAds);
}
