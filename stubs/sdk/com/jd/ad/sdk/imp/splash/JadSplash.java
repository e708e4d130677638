package com.jd.ad.sdk.imp.splash;

import android.app.Activity;

import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.JadTemplateAd;
import com.jd.ad.sdk.work.JadPlacementParams;

/** Stand-in for the JD ad SDK (com.jd.ad.sdk), which no registry serves: a splash ad (see JadTemplateAd). */
public class JadSplash extends JadTemplateAd {
    public JadSplash(Activity activity, JadPlacementParams params, JadListener listener) {
        super(activity, params, listener, true);
    }
}
