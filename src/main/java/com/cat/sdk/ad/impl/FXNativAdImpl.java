package com.cat.sdk.ad.impl;

import android.app.Activity;

import com.cat.sdk.ErrorMsg;
import com.cat.sdk.ad.ADLoopListener;
import com.cat.sdk.ad.ADNativeAd;
import com.cat.sdk.ad.ADNativeVideolistener;
import com.cat.sdk.model.NativADInfo;
import com.cat.sdk.model.PlaceAdData;
import com.cat.sdk.utils.DeveloperLog;
import com.funshion.video.entity.FSADClickParams;
import com.milavia.xm.ad.FSThirdAd;
import com.milavia.xm.ad.adloader.FSMultiFeedAdLoader;
import com.milavia.xm.ad.adview.FSMultiADView;
import com.milavia.xm.ad.listener.FSADEventListener;
import com.milavia.xm.ad.listener.FSMultiFeedADListener;

import java.util.List;

/**
 * fengx 原生广告：加载一条信息流广告，把素材交给 onAdcomplete，并转发曝光、点击与状态
 */
public class FXNativAdImpl {
    private final String tag = "NativAd";
    private final Activity mActivity;
    private final PlaceAdData adData;
    private final ADNativeAd.ADNativListener listener;
    private final ADNativeVideolistener adVideolistener;
    private final boolean videoSoundEnable;
    private FSMultiADView mADView;

    public FXNativAdImpl(Activity activity, PlaceAdData adData, ADNativeAd.ADNativListener listener, ADNativeVideolistener adVideolistener, boolean videoSoundEnable) {
        this.mActivity = activity;
        this.adData = adData;
        this.listener = listener;
        this.adVideolistener = adVideolistener;
        this.videoSoundEnable = videoSoundEnable;
    }

    public void loadAd(final ADLoopListener loopListener) {
        DeveloperLog.LogE(tag, "start load ad placeId=" + adData.getPlaceId());
        new FSMultiFeedAdLoader(mActivity).loadAD(adData.getChannelPositionId(), new FSMultiFeedADListener() {
            @Override
            public void onADLoadStart() {
            }

            @Override
            public void onADLoadSuccess(List<FSMultiADView> list) {
                if (list == null || list.isEmpty()) {
                    loopListener.onAdTurnsLoadFailed(ErrorMsg.NATIVE_LOAD_NOAD, ErrorMsg.LOAD_FAILE_NOAD);
                    return;
                }
                mADView = list.get(0);
                mADView.setFSADEventListener(new FSADEventListener() {
                    @Override
                    public void onADClick(FSADClickParams params) {
                        listener.onAdClicked();
                    }

                    @Override
                    public void onADShow() {
                        listener.onADExposed();
                    }

                    @Override
                    public void onRenderSuccess() {
                    }

                    @Override
                    public void onRenderFail() {
                    }

                    @Override
                    public void onADError(int code, String msg) {
                        listener.onAdFailed(code, msg);
                    }

                    @Override
                    public void onADStatusChanged(boolean active, int status) {
                        listener.onADStatusChanged(active, status, 0);
                    }

                    @Override
                    public void onADClose() {
                    }
                });
                mADView.setMute(!videoSoundEnable);
                listener.onAdcomplete(new NativADInfo(adData.getChannel(), adData.getPlaceId()));
                loopListener.onAdTurnsLoad(adData.getPlaceId());
                mADView.render();
            }

            @Override
            public void onADLoadedFail(int code, String msg) {
                loopListener.onAdTurnsLoadFailed(code, msg);
            }

            @Override
            public void onCreateThirdAD(List<FSThirdAd> list) {
            }
        });
    }

    public void adResume() {
        if (mADView != null) {
            mADView.onResume();
        }
    }

    public void adDestroy() {
        if (mADView != null) {
            mADView.destroy();
        }
    }
}
