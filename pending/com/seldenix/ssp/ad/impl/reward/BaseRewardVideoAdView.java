/*
 * Holds one reward-video interaction listener for an ad view. Callers set it through the
 * SARewardVideoAd setter and subclasses read it back, getting null until one is set or after null
 * is passed.
 */
package com.seldenix.ssp.ad.impl.reward;

import com.seldenix.ssp.ad.api.reward.SARewardVideoAd;
import com.seldenix.ssp.ad.api.reward.SARewardVideoAdInteractionListener;
import com.seldenix.ssp.ad.base.BaseAdView;

public abstract class BaseRewardVideoAdView extends BaseAdView implements SARewardVideoAd {
    private SARewardVideoAdInteractionListener interactionListener = null;

    @Override
    public void setRewardVideoAdInteractionListener(SARewardVideoAdInteractionListener listener){
        this.interactionListener = listener;
    }

    protected SARewardVideoAdInteractionListener getInteractionListener() {
        return interactionListener;
    }

}
