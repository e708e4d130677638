package com.solnotec.adadapter.selfrendering.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.solnotec.adadapter.BaseAdAdapter;
import com.solnotec.adadapter.UniteAdParams;
import com.solnotec.adadapter.selfrendering.INativeLoadCallbackListener;

import java.util.List;

/**
 * 自渲染开屏广告适配器：NativeSplashManger 调 loadNativeAd 和 registerNativeView，平台适配器实现
 * load 和 bindView。
 */
public abstract class BaseNativeSplashAdapter extends BaseAdAdapter {
    public void loadNativeAd(Activity activity, UniteAdParams params, INativeLoadCallbackListener listener) {
        attachActivity(activity, params.placementId);
        load(activity, params, listener);
    }

    public void registerNativeView(Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews, ISplashAdInteractionListener listener) {
        bindView(activity, container, clickViews, creativeViews, listener);
    }

    public abstract void load(Activity activity, UniteAdParams params, INativeLoadCallbackListener listener);

    public abstract void bindView(Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews, ISplashAdInteractionListener listener);
}
