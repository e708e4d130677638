/*
 * Loads Mintegral native advanced ads for the unified feed, in bidding or plain-load mode, and
 * wraps each loaded ad as a SAMTGFeedAdWrapper. The bid step stores the token and response, checks
 * the floor price and triggers the load. The load step builds an MBNativeAdvancedHandler on the
 * main thread and registers this loader as its listener. After a successful load, the loader keeps
 * the wrapper for forwarding SDK events and adds it to the ads list. It also puts itself in
 * SACachePool under a key built from host name and slot id, which getLoader reads back.
 */
package com.seldenix.union.ad.ad.mtg;

import android.view.ViewGroup;

import com.seldenix.union.ad.base.AdRequest;
import com.seldenix.union.ad.base.FatAdWrapper;
import com.seldenix.union.ad.common.SACachePool;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTApplicationUtils;
import com.seldenix.union.ad.common.YTMainHandlerUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.feed.NativeFeedAdWrapperBase;
import com.seldenix.union.ad.util.ScreenUtils;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.MBMultiStateEnum;
import com.mbridge.msdk.out.MBNativeAdvancedHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.NativeAdvancedAdListener;

import java.util.ArrayList;
import java.util.List;

public class SAMTGFeedLoaderWrapper extends NativeFeedAdWrapperBase implements NativeAdvancedAdListener {

    private MBNativeAdvancedHandler advancedHandler;
    private ViewGroup adView;

    private String bidToken;
    private BidResponsed bidResponse;
    private List<FatAdWrapper> ads = new ArrayList<>();

    private SAMTGFeedAdWrapper feedAd;

    /**
     * Returns null when the pool has no entry or when building the key or casting the cached
     * object throws.
     */
    public static SAMTGFeedLoaderWrapper getLoader(AdRequest request) {

        try {
            // Key format must match cacheLoader's, for example "mtg_feed_loader_MTG.123_456" for
            // host "MTG" and slot "123_456".
            String cacheKey = "mtg_feed_loader_" + request.getSlotConfig().getHostName() + "." + request.getSlotConfig().getSlotId();
            SAMTGFeedLoaderWrapper loader = (SAMTGFeedLoaderWrapper) SACachePool.getInstance().get(cacheKey);
            return loader;
        }catch (Exception e) {

        }

        return null;

    }

    private static void cacheLoader(SAMTGFeedLoaderWrapper loader) {
        if (loader == null) {
            return;
        }

        try {
            String cacheKey = "mtg_feed_loader_" + loader.getItem().getSlotConfig().getHostName() + "." + loader.getItem().getSlotConfig().getSlotId();
            // Keeps the loader reachable through getLoader for a limited time set by the pool's
            // third argument.
            SACachePool.getInstance().put(cacheKey, loader, 10 * 1000L);
        } catch (Exception e) {

        }

    }

    public SAMTGFeedLoaderWrapper() {
    }

    @Override
    public void doFatBidAd() {
        // The slot id must hold two underscore-separated parts, used as the two ids for both
        // BidManager and the handler.
        String [] slots = getSlotId().split("_");
        if (slots.length < 2) {
            getBidFailureBlock().accept(SAError.INVALID_SLOT_ID_ERROR);
            return;
        }

        BidManager bidManager = new BidManager(slots[0], slots[1]);
        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String message) {
                opWithLock(defaultFailureTestAndSetBlock(), ()-> {
                    SAError error = new SAError(10904, message);
                    doHandleAdError(error, null);
                });
            }

            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                opWithLock(defaultSuccessTestAndSetBlock(), ()-> {
                    bidToken = bidResponsed.getBidToken();
                    bidResponse = bidResponsed;
                    // An equal-to-floor price still loads; below it the status becomes BidError
                    // and the error path runs.
                    if (SAMTGUtils.transformPrice(bidResponsed) >= getItem().getFloorPrice()) {
                        setStatus(SAAdStatus.Bidding);
                        reportAdRequestStage();
                        doLoadAd();
                    } else {
                        SAError error = SAError.BIDDING_FLOOR_PRICE_FILTER;
                        setStatus(SAAdStatus.BidError);
                        doHandleAdError(error, null);
                    }
                });
            }
        });
        bidManager.bid();

        startTimeoutTimer(getBidTimeout(), defaultTimerTestAndSetBlock(), error -> {
            doHandleAdError(error, null);
        });
    }

    @Override
    public void doFatLoadAd() {

        String [] slots = getSlotId().split("_");
        if (slots.length < 2) {
            getLoadFailureBlock().accept(SAError.INVALID_SLOT_ID_ERROR);
            return;
        }

        YTMainHandlerUtils.safePostAtMainHandler(()->{

            advancedHandler = new MBNativeAdvancedHandler(SAMTGFeedLoaderWrapper.this.getActivity(), slots[0], slots[1]);
            // Mute state 1 is used when muted and 2 otherwise.
            if (isMuted()) {
                advancedHandler.setPlayMuteState(1);
            } else {
                advancedHandler.setPlayMuteState(2);
            }

            advancedHandler.setCloseButtonState(MBMultiStateEnum.positive);
            int w = ScreenUtils.getScreenWidth(YTApplicationUtils.getInstance().getContext());
            if (getAdSize() != null) {
                w = getAdSize().getWidth();
            }
            // Height follows the width at a ratio of 1.28, for example a 1080 px width gives 1080
            // / 1.28 = 843.75, truncated to 843.
            int h = (int)((float)w / 1.28);
            advancedHandler.setNativeViewSize(w, h);
            advancedHandler.autoLoopPlay(3);
            // The ad view group is taken before loading; onLoadSuccessed passes this same view to
            // the wrapper.
            adView = advancedHandler.getAdViewGroup();

            advancedHandler.setAdListener(SAMTGFeedLoaderWrapper.this);


            if (SAMTGFeedLoaderWrapper.this.isBidding()) {
                advancedHandler.loadByToken(bidToken);
            } else {
                advancedHandler.load();
            }

        });

        // In bidding mode no load timer is started here; in plain mode its expiry goes to
        // doHandleAdTimeout rather than doHandleAdError.
        if (!isBidding()) {
            startTimeoutTimer(getLoadTimeout(), defaultTimerTestAndSetBlock(), error -> {
                doHandleAdTimeout();
            });
        }

    }


    @Override
    public List<FatAdWrapper> doGetAds() {
        // Returns the live list, not a copy; each successful load appends to it and nothing here
        // removes entries.
        return ads;
    }




    // delegate from sdk

    @Override
    public void onLoadFailed(MBridgeIds mBridgeIds, String message) {
        opWithLock(defaultFailureTestAndSetBlock(), ()-> {
            SAError error = new SAError(1, message);
            // The response-failure stage is reported only when status is BidError; the error is
            // handled either way.
            if (getStatus() == SAAdStatus.BidError) {
                reportAdResponseFailureStage(error);
            }

            doHandleAdError(error, null);

        });
    }

    @Override
    public void onLoadSuccessed(MBridgeIds mBridgeIds) {
        opWithLock(defaultSuccessTestAndSetBlock(), ()-> {
            // The wrapper gets the bid data and the same handler and view, so display and events
            // use the loaded SDK objects.
            SAMTGFeedAdWrapper fatAd = new SAMTGFeedAdWrapper(bidToken, bidResponse, advancedHandler, adView);
            fatAd.setActivity(SAMTGFeedLoaderWrapper.this.getActivity());
            fatAd.setMuted(SAMTGFeedLoaderWrapper.this.isMuted());
            setupWrappedAd(fatAd);

            // Stored so the SDK callbacks below can be forwarded; when several loads succeed, only
            // the latest wrapper receives them.
            SAMTGFeedLoaderWrapper.this.feedAd = fatAd;

            SAMTGFeedLoaderWrapper.this.ads.add(fatAd);
            if (getStatus() == SAAdStatus.Bidded) {
                reportAdResponseSuccessStage();
            }
            // Caching happens before the success notification, so getLoader already finds this
            // loader when listeners run.
            cacheLoader(SAMTGFeedLoaderWrapper.this);
            doHandleLoaderSuccess();
        });
    }

    @Override
    public void showFullScreen(MBridgeIds mBridgeIds) {

    }

    @Override
    public void closeFullScreen(MBridgeIds mBridgeIds) {

    }

    @Override
    public void onClick(MBridgeIds mBridgeIds) {
        // Events that arrive before any successful load are dropped because feedAd is still null;
        // the same holds for impression and close.
        if (feedAd != null) {
            feedAd.onClick(mBridgeIds);
        }
    }

    @Override
    public void onLeaveApp(MBridgeIds mBridgeIds) {

    }

    @Override
    public void onLogImpression(MBridgeIds mBridgeIds) {
        if (feedAd != null) {
            feedAd.onLogImpression(mBridgeIds);
        }
    }

    @Override
    public void onClose(MBridgeIds mBridgeIds) {
        if (feedAd != null) {
            feedAd.onClose(mBridgeIds);
        }
    }

}
