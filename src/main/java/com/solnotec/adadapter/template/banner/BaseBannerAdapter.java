package com.solnotec.adadapter.template.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.solnotec.adadapter.BaseAdAdapter;
import com.solnotec.adadapter.UniteAdParams;
import com.solnotec.adadapter.template.IAdEventListener;

/**
 * 横幅广告适配器：load 把广告放进 container（放入前 container 的子 view 数为 childCount）
 */
public abstract class BaseBannerAdapter extends BaseAdAdapter {
    public void load(Activity activity, int childCount, UniteAdParams params, ViewGroup container, IAdEventListener listener) {
        attachActivity(activity, params.placementId);
    }
}
