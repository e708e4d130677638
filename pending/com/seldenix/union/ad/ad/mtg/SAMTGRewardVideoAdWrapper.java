/*
 * Adapts an MBridge SDK reward video to the RewardVideoAdBase lifecycle, with the same two paths
 * as the interstitial wrapper: a BidManager bid checked against the floor and then a load from the
 * bid token, or a direct load. The handlers are built on the main handler and receive this object
 * through setRewardVideoListener, so the SDK callbacks here drive status changes and listener
 * calls. Playback callbacks are forwarded only once status has reached Played, and on close the
 * reward result is sent before the close itself.
 */
package com.seldenix.union.ad.ad.mtg;

import android.app.Activity;

import com.seldenix.union.ad.base.AdPrice;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTApplicationUtils;
import com.seldenix.union.ad.common.YTMainHandlerUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.rewardvideo.RewardVideoAdBase;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.video.bt.module.b.g;

public class SAMTGRewardVideoAdWrapper extends RewardVideoAdBase implements g  {

    /**
     * Token from the winning bid, consumed by loadFromBid.
     */
    private String bidToken;
    /**
     * Bid response kept for doGetPrice and for the win notice in doShow.
     */
    private BidResponsed bidResponse;
    /**
     * Direct-load handler, null until the posted task in doLoadAd runs.
     */
    private MBRewardVideoHandler ad;
    /**
     * Bidding handler, also created in that posted task.
     */
    private MBBidRewardVideoHandler bidAd;

    @Override
    public void doBidAd() {
        // Only the first two underscore-separated parts are used; fewer than two fails the bid
        // immediately.
        String[] ids = getSlotId().split("_");
        if (ids.length < 2) {
            getBidFailureBlock().accept(SAError.INVALID_SLOT_ID_ERROR);
            return;
        }

        BidManager bidManager = new BidManager(ids[0], ids[1]);
        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String s) {
                // Bid errors are reported with code 10904 under the failure guard.
                opWithLock(defaultFailureTestAndSetBlock(), () -> doHandleAdError(new SAError(10904, s), null));
            }

            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                opWithLock(defaultSuccessTestAndSetBlock(), () -> {
                    bidToken = bidResponsed.getBidToken();
                    bidResponse = bidResponsed;

                    // 底价比较
                    if (SAMTGUtils.transformPrice(bidResponsed) >= getItem().getFloorPrice()) {
                        // A price at or above the floor moves status to Bidding and loads
                        // immediately; a lower price ends with the floor-price filter error.
                        setStatus(SAAdStatus.Bidding);
                        reportAdRequestStage();
                        doLoadAd();
                    } else {
                        setStatus(SAAdStatus.BidError);
                        doHandleAdError(SAError.BIDDING_FLOOR_PRICE_FILTER, null);
                    }
                });
            }
        });
        bidManager.bid();

        // The bid timeout covers both the bid and the load that follows it.
        startTimeoutTimer(getBidTimeout(), defaultTimerTestAndSetBlock(), e -> doHandleAdTimeout());
    }

    @Override
    public void doLoadAd() {
        // Same slot id check as the bid path, reported through the load failure block instead.
        String[] ids = getSlotId().split("_");
        if (ids.length < 2) {
            getLoadFailureBlock().accept(SAError.INVALID_SLOT_ID_ERROR);
            return;
        }

        // playVideoMute: 1 = muted, 2 = sound on
        YTMainHandlerUtils.safePostAtMainHandler(() -> {
            // Handler construction and load run on the main handler, while doLoadAd itself returns
            // at once.
            if (isBidding()) {
                bidAd = new MBBidRewardVideoHandler(ids[0], ids[1]);
                if (isMuted()) {
                    bidAd.playVideoMute(1);
                } else {
                    bidAd.playVideoMute(2);
                }
                bidAd.setRewardVideoListener(this);
                bidAd.loadFromBid(bidToken);
            } else {
                ad = new MBRewardVideoHandler(ids[0], ids[1]);
                if (isMuted()) {
                    ad.playVideoMute(1);
                } else {
                    ad.playVideoMute(2);
                }
                ad.setRewardVideoListener(this);
                ad.load();
            }

        });

        // A second timer is started only for the direct-load path.
        if (!isBidding()) {
            startTimeoutTimer(getLoadTimeout(), defaultTimerTestAndSetBlock(), e -> doHandleAdTimeout());
        }
    }

    @Override
    public AdPrice doGetPrice() {
        // For currency "usd" in any letter case, the second value is price × 6.8, so "1.0" gives
        // (1.0, 6.8); for other currencies both values are equal.
        float price = Float.parseFloat(bidResponse.getPrice());
        if ("usd".equalsIgnoreCase(bidResponse.getCur())) {
            return new AdPrice(price, 6.8f * price);
        } else {
            return new AdPrice(price, price);
        }
    }

    @Override
    public boolean ready() {
        if (!super.ready()) {
            return false;
        }
        // Null checks cover the window before the posted task has created the handler.
        boolean bidReady = isBidding() ? bidAd != null && bidAd.isBidReady() : ad != null && ad.isReady();
        return bidReady;
    }

    @Override
    public void doShow(Activity activity) {
        // The bidding branch sends the win notice with the application context before showFromBid,
        // and the activity argument is not used.
        if (isBidding()) {
            bidResponse.sendWinNotice(YTApplicationUtils.getInstance().getContext());
            bidAd.showFromBid();
        } else {
            ad.show();
        }
    }

    @Override
    public void onLoadSuccess(MBridgeIds mBridgeIds) {
    }
    @Override
    public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
        // Only a Bidded status also reports the response-success stage before success is handled.
        opWithLock(defaultSuccessTestAndSetBlock(), () -> {
            if (getStatus() == SAAdStatus.Bidded) {
                reportAdResponseSuccessStage();
            }
            doHandleAdSuccess();
        });
    }

    @Override
    public void onVideoLoadFail(MBridgeIds mBridgeIds, String s) {
        // Load failures are reported with code 1 and the SDK message.
        opWithLock(defaultFailureTestAndSetBlock(), () -> doHandleAdError(new SAError(1, s), null));
    }

    @Override
    public void onAdShow(MBridgeIds mBridgeIds) {
        // Switching WillPlay to Played first means the show and exposure notices go out once.
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.Played);
            getInteractionListener().sa_rewardVideoDidShow();
            getInteractionListener().sa_rewardVideoDidExposure();
        }
    }

    @Override
    public void onShowFail(MBridgeIds mBridgeIds, String s) {
        // Moving to PlayError stops any later click, completion or close notices.
        if (getStatus() == SAAdStatus.WillPlay || getStatus() == SAAdStatus.Played) {
            setStatus(SAAdStatus.PlayError);
            getInteractionListener().sa_rewardVideoShowFail(new SAError(2, s));
        }
    }

    @Override
    public void onVideoAdClicked(MBridgeIds mBridgeIds) {
        // Clicks count only while status is Played.
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_rewardVideoDidClick();
        }
    }

    @Override
    public void onEndcardShow(MBridgeIds mBridgeIds) {
    }

    @Override
    public void onVideoComplete(MBridgeIds mBridgeIds) {
        // Play completion is forwarded only while status is Played.
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_rewardVideoDidPlayFinish();
        }
    }

    @Override
    public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
        if (getStatus() == SAAdStatus.Played) {
            // The reward flag is rewardInfo.isCompleteView(), sent before the close notice, and
            // both are sent only from Played.
            getInteractionListener().sa_rewardVideoDidRewardEffective(rewardInfo.isCompleteView());
            getInteractionListener().sa_rewardVideoDidClose();
        }
    }
}
