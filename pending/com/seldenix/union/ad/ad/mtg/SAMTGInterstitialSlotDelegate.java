/*
 * Creates the interstitial wrappers for the slot framework. doBid starts a bidding wrapper and
 * returns it as an opaque handle, and doLoad either accepts that handle or starts a fresh direct
 * load. Both creation paths read the mute flag from the request context before the wrapper is set
 * up.
 */
package com.seldenix.union.ad.ad.mtg;

import com.seldenix.union.ad.base.AdInstance;
import com.seldenix.union.ad.base.AdRequest;
import com.seldenix.union.ad.base.AdSlotDelegate;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaBiConsumer;
import com.seldenix.union.ad.common.SAJavaConsumer;

import java.util.Map;

public class SAMTGInterstitialSlotDelegate extends AdSlotDelegate {

    public SAMTGInterstitialSlotDelegate() {
        super("MTG");
    }

    @Override
    public long cacheTimeout() {
        // Cached ads expire after 58 minutes: 58 × 60 × 1000 = 3,480,000 ms.
        return 58 * 60 * 1000;
    }

    @Override
    public Object doBid(AdRequest item, Map<String, Object> context, long timeout, SAJavaBiConsumer<Float, AdInstance> biddingBlock, SAJavaConsumer<AdInstance> successBlock, SAJavaConsumer<SAError> failureBlock) {
        final SAMTGInterstitialAdWrapper ad = new SAMTGInterstitialAdWrapper();
        // The value under "sa_ad_video_muted" is cast to Boolean and later picks the playVideoMute
        // setting in doLoadAd.
        ad.setMuted((Boolean) context.get("sa_ad_video_muted"));
        setupBiddingAd(ad, item, context, timeout, biddingBlock, successBlock, failureBlock);
        // The wrapper is returned right after bid() is called, before any bid result arrives.
        ad.bid();
        return ad;
    }

    @Override
    public AdInstance doLoad(AdRequest item, Object object, Map<String, Object> context, long timeout, SAJavaConsumer<AdInstance> successBlock, SAJavaConsumer<AdInstance> readyBlock, SAJavaConsumer<SAError> failureBlock) {
        final SAMTGInterstitialAdWrapper ad;
        // A non-null object is taken to be the wrapper returned by doBid; it goes to successBlock
        // at once and no further load is started on it.
        if (object != null) {
            ad = (SAMTGInterstitialAdWrapper) object;
            successBlock.accept(ad);
        } else {
            ad = new SAMTGInterstitialAdWrapper();
            ad.setMuted((Boolean) context.get("sa_ad_video_muted"));
            setupLoadingAd(ad, item, context, timeout, successBlock, readyBlock, failureBlock);
            ad.load();
        }
        return ad;
    }
}
