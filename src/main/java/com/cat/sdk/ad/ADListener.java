package com.cat.sdk.ad;

/**
 * 插屏与激励视频广告的监听
 */
public interface ADListener {

    interface ADInteractionAdListener extends BaseAdListener {
        void onADLoadStart();

        void onADLoadSuccess();

        void onADLoadedFail(int code, String msg);

        void onADShow();

        void onADClick();

        void onADClose();
    }

    interface ADRewardListener extends BaseAdListener {
        void onADLoadStart();

        void onADLoadSuccess(String info);

        void onADLoadedFail(int code, String msg);

        void onADShow();

        void onADClick();

        void onADClose();

        void onADReward();

        void onADVideoPlayComplete();
    }
}
