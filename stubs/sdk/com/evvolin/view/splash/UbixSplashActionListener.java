package com.evvolin.view.splash;

import android.view.View;

/** Stand-in for the Ubix ad SDK (com.evvolin), which no registry serves: the events of a splash ad. */
public interface UbixSplashActionListener {
    void onAdLoadSuccess();

    void onAdRenderSuccess(View view);

    void onAdExposure();

    void onAdClicked(View view);

    void onAdSkip();

    void onAdTimeOver();

    void onError(int code, String msg);

    void showPrice(long price);
}
