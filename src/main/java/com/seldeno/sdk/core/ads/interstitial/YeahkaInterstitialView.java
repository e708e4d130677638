/*
 * Interstitial ad view that attaches an InterstitialManager obtained for the activity, app id and
 * ad slot id. It hands listeners to the inherited adsConfigManager and reports the fixed type code
 * 6.
 */
package com.seldeno.sdk.core.ads.interstitial;

import android.app.Activity;

import com.seldeno.sdk.core.pi.IYeahkaAdListener;
import com.seldeno.sdk.core.yklogic.InterstitialManager;
import com.seldeno.sdk.core.ykview.YKAdsLayout;

import java.lang.ref.SoftReference;

/**
 * 插屏广告组件
 */
public class YeahkaInterstitialView extends YKAdsLayout<InterstitialManager> {


    public YeahkaInterstitialView(Activity activity, String agID, String posId) {
        super(activity, agID, posId);
        initManager(InterstitialManager.getInstance(new SoftReference<>(activity), agID, posId));
    }

    public void setAggAdListener(IYeahkaAdListener listener) {
        adsConfigManager.setAdListener(listener);
    }

    @Override
    public int getType() {
        return 6;
    }
}
