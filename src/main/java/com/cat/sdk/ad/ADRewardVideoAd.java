package com.cat.sdk.ad;

import android.app.Activity;

import com.cat.sdk.ErrorMsg;
import com.cat.sdk.SARuler;
import com.cat.sdk.ad.impl.FXRewardVideoAdImpl;
import com.cat.sdk.ad.impl.GDTRewardVideoAdImpl;

/**
 * 激励视频广告：按广告位的渠道顺序（gdt、fengx）加载并播放，一个渠道失败时换下一个；
 * gdt 渠道的事件经本类转给调用方的监听
 */
public class ADRewardVideoAd extends AdvanceBase implements ADLoopListener {
    private final ADRewardListener listener;

    public ADRewardVideoAd(Activity activity, String placeId, ADRewardListener listener) {
        super(activity, placeId, SARuler.RULER_TYPE_REWARD_VIDEO);
        this.listener = listener;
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
        listener.onADLoadedFail(code, msg);
    }

    @Override
    public void onAdTurnsLoadFailed(int code, String msg) {
        if (!nextPlaceAd()) {
            onLoadADFails(code, msg);
        } else if ("gdt".equals(adData.getChannel())) {
            new GDTRewardVideoAdImpl(mActivity, this, adData).loadAd(this);
        } else if ("fengx".equals(adData.getChannel())) {
            new FXRewardVideoAdImpl(mActivity, listener, adData.getChannelPositionId()).loadAd();
        } else {
            onAdTurnsLoadFailed(ErrorMsg.CHANNEL_MATCh_EXCEPTION, ErrorMsg.ADCONFIG_ERROR);
        }
    }

    @Override
    public void onAdTurnsLoad(String placeId) {
        listener.onADLoadSuccess(placeId);
    }

    public void onAdShow() {
        listener.onADShow();
    }

    public void onAdReward() {
        listener.onADReward();
    }

    public void onAdClicked() {
        listener.onADClick();
    }

    public void onPlayCompleted() {
        listener.onADVideoPlayComplete();
    }

    public void onAdClose() {
        listener.onADClose();
    }

    public interface ADRewardListener extends ADListener.ADRewardListener {
    }
}
