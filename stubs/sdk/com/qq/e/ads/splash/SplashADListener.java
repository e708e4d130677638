package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

/** Stand-in for the GDT (Tencent ads) SDK com.qq.e, which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADExposure();

    void onADLoaded(long expireTimestamp);
}
