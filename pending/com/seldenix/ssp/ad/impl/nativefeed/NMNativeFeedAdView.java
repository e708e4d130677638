/*
 * Carries one loaded ad and a back reference to the impl that loaded it, both filled in by that
 * impl after a successful load; its placement id is a shared constant.
 */
package com.seldenix.ssp.ad.impl.nativefeed;

import android.view.View;

import com.seldenix.ssp.ad.common.AdConstants;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;

public class NMNativeFeedAdView extends BaseNativeFeedAdView {
    public SAAllianceAdData adData;
    public NMNativeFeedAdImpl mNMNativeFeedAdImpl;
    private View rootView = null;

    protected NMNativeFeedAdView() {
    }

    @Override
    protected String getPlacementId() {
        return AdConstants.PLACEMENT_ID;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

}
