package com.solnotec.adadapter.template.reward;

import android.app.Activity;

import com.solnotec.adadapter.BaseAdAdapter;
import com.solnotec.adadapter.UniteAdParams;
import com.solnotec.bean.AdConstant;

/**
 * 激励视频广告适配器。RewardManger 调 loadAd 和 showAd；平台适配器实现 load（或覆写 loadAd
 * 并在其中调 requestRewardVideo）和 show/showAd 中的一个。
 */
public abstract class BaseRewardAdapter extends BaseAdAdapter {
    protected int adType = AdConstant.ADType.reward;

    public void loadAd(Activity activity, UniteAdParams params, IRewardListener listener) {
        attachActivity(activity, params.placementId);
        load(activity, params, listener);
    }

    public void load(Activity activity, UniteAdParams params, IRewardListener listener) {
    }

    public void requestRewardVideo(Activity activity, UniteAdParams params, IRewardListener listener) {
    }

    public void showAd(Activity activity) {
        show(activity);
    }

    public void show(Activity activity) {
    }
}
