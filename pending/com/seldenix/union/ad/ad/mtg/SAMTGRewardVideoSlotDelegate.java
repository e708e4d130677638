/*
 * Creates the reward video wrappers for the slot framework. doBid returns a wrapper that is
 * already bidding as an opaque handle, and doLoad either passes that handle straight to
 * successBlock or builds and loads a new wrapper. The mute flag is read from the context on both
 * creation paths.
 */
package com.seldenix.union.ad.ad.mtg;

import com.seldenix.union.ad.base.AdInstance;
import com.seldenix.union.ad.base.AdRequest;
import com.seldenix.union.ad.base.AdSlotDelegate;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaBiConsumer;
import com.seldenix.union.ad.common.SAJavaConsumer;

import java.util.Map;

public class SAMTGRewardVideoSlotDelegate extends AdSlotDelegate {

    public SAMTGRewardVideoSlotDelegate() {
        super("MTG");
    }

    @Override
    public long cacheTimeout() {
        // Cached ads are kept for 58 minutes, that is 3,480,000 ms.
        return 58 * 60 * 1000;
    }

    @Override
    public Object doBid(AdRequest item, Map<String, Object> context, long timeout, SAJavaBiConsumer<Float, AdInstance> biddingBlock, SAJavaConsumer<AdInstance> successBlock, SAJavaConsumer<SAError> failureBlock) {
        final SAMTGRewardVideoAdWrapper ad = new SAMTGRewardVideoAdWrapper();
        // The Boolean cast of "sa_ad_video_muted" controls the playVideoMute value used when the
        // wrapper loads.
        ad.setMuted((Boolean) context.get("sa_ad_video_muted"));
        setupBiddingAd(ad, item, context, timeout, biddingBlock, successBlock, failureBlock);
        // Returns the wrapper immediately after bid() is issued, without waiting for a result.
        ad.bid();
        return ad;
    }

    @Override
    public AdInstance doLoad(AdRequest item, Object object, Map<String, Object> context, long timeout, SAJavaConsumer<AdInstance> successBlock, SAJavaConsumer<AdInstance> readyBlock, SAJavaConsumer<SAError> failureBlock) {
        final SAMTGRewardVideoAdWrapper ad;
        // A non-null object is cast back to the wrapper from doBid and reported to successBlock
        // without starting a new load.
        if (object != null) {
            ad = (SAMTGRewardVideoAdWrapper) object;
            successBlock.accept(ad);
        } else {
            ad = new SAMTGRewardVideoAdWrapper();
            ad.setMuted((Boolean) context.get("sa_ad_video_muted"));
            setupLoadingAd(ad, item, context, timeout, successBlock, readyBlock, failureBlock);
            ad.load();
        }
        return ad;
    }
}
