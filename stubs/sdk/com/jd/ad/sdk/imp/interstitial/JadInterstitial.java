package com.jd.ad.sdk.imp.interstitial;

import android.app.Activity;

import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.JadTemplateAd;
import com.jd.ad.sdk.work.JadPlacementParams;

import standin.AdPlaceholder;

/** Stand-in for the JD ad SDK (com.jd.ad.sdk), which no registry serves: an interstitial ad (see JadTemplateAd), shown in the placeholder dialog. */
public class JadInterstitial extends JadTemplateAd {
    public JadInterstitial(Activity activity, JadPlacementParams params, JadListener listener) {
        super(activity, params, listener, false);
    }

    public void showInterstitialAd(Activity activity) {
        listener.onAdExposure();
        AdPlaceholder.showDialog(activity, "jd", listener::onAdClicked, listener::onAdDismissed);
    }
}
