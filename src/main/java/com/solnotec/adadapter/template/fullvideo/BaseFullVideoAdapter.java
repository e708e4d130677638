package com.solnotec.adadapter.template.fullvideo;

import android.app.Activity;

import com.solnotec.adadapter.BaseAdAdapter;
import com.solnotec.adadapter.UniteAdParams;
import com.solnotec.adadapter.template.IVideoAdEventListener;

/**
 * 全屏视频广告适配器：load 加载，加载成功后 FullVideoManger 调 show 展示
 */
public abstract class BaseFullVideoAdapter extends BaseAdAdapter {
    public void load(Activity activity, UniteAdParams params, IVideoAdEventListener listener) {
        attachActivity(activity, params.placementId);
    }

    public void show() {
    }
}
