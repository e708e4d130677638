package com.solnotec.adadapter.template;

import com.solnotec.adadapter.IBaseListener;

/**
 * 横幅、插屏广告的回调
 */
public interface IAdEventListener extends IBaseListener {
    void onAdLoadSuccess(String platformName);

    void onAdExposure();

    void onAdClicked();

    void onAdDismiss();
}
