package com.jd.ad.sdk.imp.feed;

import android.app.Activity;

import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.JadTemplateAd;
import com.jd.ad.sdk.work.JadPlacementParams;

/** Stand-in for the JD ad SDK (com.jd.ad.sdk), which no registry serves: a feed ad (see JadTemplateAd). */
public class JadFeed extends JadTemplateAd {
    public JadFeed(Activity activity, JadPlacementParams params, JadListener listener) {
        super(activity, params, listener, false);
    }
}
