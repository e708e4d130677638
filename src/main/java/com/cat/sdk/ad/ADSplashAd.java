package com.cat.sdk.ad;

import android.app.Activity;
import android.widget.FrameLayout;

import com.cat.sdk.ErrorMsg;
import com.cat.sdk.SARuler;
import com.cat.sdk.SReporter;
import com.cat.sdk.ad.impl.FXSplashAdImpl;
import com.cat.sdk.ad.impl.GDTSplashAdImpl;

/**
 * 开屏广告：按广告位的渠道顺序（gdt、fengx）加载到容器，一个渠道失败时换下一个
 */
public class ADSplashAd extends AdvanceBase implements ADLoopListener {
    private final FrameLayout container;
    private final ADSplashAdListener listener;
    private final long fetchDelay;
    private FXSplashAdImpl fxSplashAd;
    private boolean polling = false;

    public ADSplashAd(Activity activity, String placeId, FrameLayout container, ADSplashAdListener listener, long fetchDelay) {
        super(activity, placeId, SARuler.RULER_TYPE_SPLASH);
        this.container = container;
        this.listener = listener;
        this.fetchDelay = fetchDelay;
    }

    @Override
    protected void onLoadADSuccess() {
        if (adList == null || adList.isEmpty()) {
            onLoadADFails(ErrorMsg.ADCONFIG_NULL, ErrorMsg.ADCONFIG_ERROR);
        } else {
            onAdTurnsLoadFailed(ErrorMsg.LOAD_NO_DATA_CONGIF, ErrorMsg.AD_RULER_ERROR);
        }
    }

    @Override
    protected void onLoadADFails(int code, String msg) {
        if (listener != null) {
            listener.onADLoadedFail(code, msg);
        }
    }

    @Override
    public void onAdTurnsLoadFailed(int code, String msg) {
        if (!nextPlaceAd()) {
            onLoadADFails(code, msg);
            return;
        }
        if ("gdt".equals(adData.getChannel())) {
            new GDTSplashAdImpl(mActivity, adData, container, listener, fetchDelay).loadAd(this);
        } else if ("fengx".equals(adData.getChannel())) {
            fxSplashAd = new FXSplashAdImpl(mActivity, adData.getChannelPositionId(), container, listener, fetchDelay);
            fxSplashAd.loadAd();
        } else {
            onAdTurnsLoadFailed(ErrorMsg.CHANNEL_MATCh_EXCEPTION, ErrorMsg.ADCONFIG_ERROR);
        }
    }

    @Override
    public void onAdTurnsLoad(String placeId) {
        if (!polling) {
            polling = true;
            SReporter.getInstance().eventCollect(mActivity.getApplicationContext(), placeId, 207, "default");
        }
    }

    @Override
    public void destory() {
        if (fxSplashAd != null) {
            fxSplashAd.destory();
        }
    }

    /**
     * 开屏广告的回调；gdt 渠道用 onAdSuccess/onAdShow/onAdClicked/onClose 这组名字，与前一组相同
     */
    public interface ADSplashAdListener extends BaseAdListener {
        void onADLoadSuccess();

        void onADLoadedFail(int code, String msg);

        void onADShow();

        void onADClose();

        void onADClick();

        default void onAdSuccess() {
            onADLoadSuccess();
        }

        default void onAdShow() {
            onADShow();
        }

        default void onAdClicked() {
            onADClick();
        }

        default void onClose() {
            onADClose();
        }
    }
}
