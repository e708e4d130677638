package com.jd.ad.sdk.core.an;

import com.jd.ad.sdk.model.error.JadError;

/** Stand-in for the JD ad SDK (com.jd.ad.sdk), which no registry serves: the result of a self-rendered ad load. */
public interface JadNativeAdCallback {
    void nativeAdDidLoad(JadNativeAd ad);

    void nativeAdDidFail(JadNativeAd ad, JadError error);
}
