package com.jd.ad.sdk.imp;

import android.view.View;

/** Stand-in for the JD ad SDK (com.jd.ad.sdk), which no registry serves: the events of a template ad. */
public interface JadListener {
    void onAdLoadSuccess();

    void onAdLoadFailed(int code, String msg);

    void onAdRenderSuccess(View view);

    void onAdRenderFailed(int code, String msg);

    void onAdExposure();

    void onAdClicked();

    void onAdDismissed();
}
