package com.zenretra.ads.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.zenretra.ads.model.ExposureInfo;

/**
 * 开屏广告的容器。显示了点击引导（setGS）时，点击记为点在引导按钮上（btFlag，点击监测的 bt=1）；
 * clickEnabled 为 false 时（已点过一次）不再把点击交给广告。
 */
public class SplashContainer extends FrameLayout {
    public boolean btFlag = false;
    public boolean clickEnabled = true;
    private boolean guideShown = false;
    private int guideType = -1;
    private String exposureUrl;
    private String landingUrl;
    private String dspType;
    private ExposureInfo chaInfo;

    public SplashContainer(Context context) {
        super(context);
    }

    public void setAdInfo(String exposureUrl, String landingUrl, String dspType) {
        this.exposureUrl = exposureUrl;
        this.landingUrl = landingUrl;
        this.dspType = dspType;
    }

    public void setGS(boolean guideShown) {
        this.guideShown = guideShown;
    }

    public void setBtn(int guideType) {
        this.guideType = guideType;
    }

    public void setChaInfo(ExposureInfo chaInfo) {
        this.chaInfo = chaInfo;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!clickEnabled) {
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            btFlag = guideShown;
        }
        return super.dispatchTouchEvent(ev);
    }
}
