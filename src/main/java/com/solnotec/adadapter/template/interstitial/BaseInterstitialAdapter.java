package com.solnotec.adadapter.template.interstitial;

import android.app.Activity;

import com.solnotec.adadapter.BaseAdAdapter;
import com.solnotec.adadapter.UniteAdParams;
import com.solnotec.adadapter.template.IAdEventListener;

/**
 * 插屏广告适配器：load 加载，加载成功后 InterstitialManger 调 show 展示；preload 只提前请求
 */
public abstract class BaseInterstitialAdapter extends BaseAdAdapter {
    public void load(Activity activity, UniteAdParams params, IAdEventListener listener) {
        attachActivity(activity, params.placementId);
    }

    public void preload(String placementId) {
    }

    public void show() {
    }
}
