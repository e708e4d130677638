package com.milavia.xm.ad.listener;

import com.funshion.video.entity.FSADClickParams;
import com.milavia.xm.ad.FSThirdAd;

import java.util.List;

/** Stand-in for the Funshion ad SDK (here under com.milavia.xm.ad), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public interface FSRewardVideoADListener<T> {
    void onADLoadStart();

    void onADLoadSuccess(T view);

    void onADLoadedFail(int code, String msg);

    void onCreateThirdAD(List<FSThirdAd> thirdAds);

    void onADShow();

    void onADClick(FSADClickParams params);

    void onADReward();

    void onADVideoPlayComplete();

    void onADClose();
}
