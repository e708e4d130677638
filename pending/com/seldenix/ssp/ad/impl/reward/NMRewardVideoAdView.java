/*
 * Reward-video view that reports the NM ad source constant and otherwise relies on the base view,
 * including destroy.
 */
package com.seldenix.ssp.ad.impl.reward;

import com.seldenix.ssp.ad.constant.AdConstants;

public class NMRewardVideoAdView extends BaseRewardVideoAdView {
    @Override
    protected String getAdSource() {
        return AdConstants.NM_AD_SOURCE;
    }


    @Override
    public void destroy() {
        super.destroy();
    }

}
