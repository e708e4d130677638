package com.milavia.xm.ad.callback;

import com.funshion.video.entity.FSADClickParams;
import com.milavia.xm.ad.FSThirdAd;
import com.milavia.xm.ad.fsadview.FSSplashAD;

import java.util.List;

/** Stand-in for the Funshion ad SDK (here under com.milavia.xm.ad), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public interface FSSplashAdCallBack {
    void onADLoadSuccess();

    void onADLoadedFail(int code, String msg);

    void onCreateThirdAD(List<FSThirdAd> thirdAds);

    void onCreate(FSSplashAD adView);

    void onADShow();

    void onADClick(FSADClickParams params);

    void onAdsTimeUpdate(int time);

    void onZoomOut();

    void onADClose();
}
