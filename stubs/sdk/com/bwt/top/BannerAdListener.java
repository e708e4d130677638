package com.bwt.top;

import com.bwt.top.ad.bean.AdInfo;
import com.bwt.top.exception.AdError;

/** Stand-in for the mihuatang ad SDK (com.bwt.top), which no registry serves: reaches no ad network or host; see stubs/sdk/standin/AdPlaceholder. */
public interface BannerAdListener {
    void onAdReceive(AdInfo adInfo);

    void onAdExpose(AdInfo adInfo);

    void onAdClick(AdInfo adInfo);

    void onAdClick(AdInfo adInfo, String skipUrl);

    void onAdClose(AdInfo adInfo);

    void onAdFailed(AdError error);
}
