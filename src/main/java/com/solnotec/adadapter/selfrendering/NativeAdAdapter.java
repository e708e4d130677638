package com.solnotec.adadapter.selfrendering;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.solnotec.adadapter.BaseAdAdapter;
import com.solnotec.adadapter.UniteAdParams;

import java.util.List;

/**
 * 自渲染横幅、插屏广告适配器：loadNativeAd 返回 NativeAdBean，registerNativeView 绑定开发者的 view
 */
public abstract class NativeAdAdapter extends BaseAdAdapter {
    public abstract void loadNativeAd(Activity activity, UniteAdParams params, INativeLoadCallbackListener listener);

    public abstract void registerNativeView(Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews, INativeAdActionListener listener);
}
