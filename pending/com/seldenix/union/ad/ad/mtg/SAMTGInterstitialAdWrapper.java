/*
 * Adapts an MBridge SDK interstitial to the InterstitialAdBase lifecycle, using either a bidding
 * path or a direct-load path. On the bidding path, doBidAd asks BidManager for a bid, keeps the
 * token and response, checks the converted price against the floor and then calls doLoadAd.
 * doLoadAd builds the bid handler or the plain handler on the main handler and registers this
 * object as its listener. The SDK callbacks then drive status: load results pass through
 * opWithLock into success or error handling, and show, click and close callbacks are forwarded
 * only in the matching status. doGetPrice and the bidding branch of doShowAtActivity read the
 * stored bid response, which is assigned only in the bid success callback.
 */
package com.seldenix.union.ad.ad.mtg;

import android.app.Activity;

import com.seldenix.union.ad.base.AdPrice;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTApplicationUtils;
import com.seldenix.union.ad.common.YTMainHandlerUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.interstitial.InterstitialAdBase;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public class SAMTGInterstitialAdWrapper extends InterstitialAdBase implements NewInterstitialListener {

    /**
     * Token from the last successful bid; doLoadAd hands it to loadFromBid.
     */
    private String bidToken;
    /**
     * Whole bid response, kept for doGetPrice and for the win notice sent at show time.
     */
    private BidResponsed bidResponse;
    /**
     * Handler for the direct-load path; it is created inside the task doLoadAd posts to the main
     * handler, so it stays null until that task runs.
     */
    private MBNewInterstitialHandler interstitialHandler;
    /**
     * Handler for the bidding path, created in the same posted task and loaded from bidToken.
     */
    private MBBidNewInterstitialHandler bidInterstitialHandler;

    @Override
    public void doBidAd() {
        // The slot id must hold at least two underscore-separated parts, and the first two become
        // the two SDK arguments: "abc_123" gives "abc" and "123", and any further parts are
        // ignored.
        String[] ids = getSlotId().split("_");
        if (ids.length < 2) {
            // An id without an underscore splits into one part, so the bid fails at once and no
            // timer is started.
            getBidFailureBlock().accept(SAError.INVALID_SLOT_ID_ERROR);
            return;
        }

        BidManager bidManager = new BidManager(ids[0], ids[1]);
        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String s) {
                // Bid failures carry code 10904 and the SDK message, through the same failure
                // guard that load errors use.
                opWithLock(defaultFailureTestAndSetBlock(), () -> doHandleAdError(new SAError(10904, s), null));
            }

            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                opWithLock(defaultSuccessTestAndSetBlock(), () -> {
                    bidToken = bidResponsed.getBidToken();
                    bidResponse = bidResponsed;
                    // 底价比较
                    if (SAMTGUtils.transformPrice(bidResponsed) >= getItem().getFloorPrice()) {
                        // A price equal to the floor passes; loading then starts directly from
                        // inside the locked block.
                        setStatus(SAAdStatus.Bidding);
                        reportAdRequestStage();
                        doLoadAd();
                    } else {
                        // Below the floor the response is still stored, but the attempt ends with
                        // the floor-price filter error and no load is started.
                        setStatus(SAAdStatus.BidError);
                        doHandleAdError(SAError.BIDDING_FLOOR_PRICE_FILTER, null);
                    }
                });
            }
        });
        bidManager.bid();

        // The bid timer starts after bid() is issued; if it fires first, doHandleAdTimeout ends
        // the attempt.
        startTimeoutTimer(getBidTimeout(), defaultTimerTestAndSetBlock(), e -> doHandleAdTimeout());
    }

    @Override
    public void doLoadAd() {
        String[] ids = getSlotId().split("_");
        if (ids.length < 2) {
            getLoadFailureBlock().accept(SAError.INVALID_SLOT_ID_ERROR);
            return;
        }

        // playVideoMute: 1 = muted, 2 = sound on
        YTMainHandlerUtils.safePostAtMainHandler(() -> {
            // isBidding picks the handler type: the bid handler loads from the stored token, and
            // the plain handler loads by itself.
            if (isBidding()) {
                bidInterstitialHandler = new MBBidNewInterstitialHandler(ids[0], ids[1]);
                if (isMuted()) {
                    bidInterstitialHandler.playVideoMute(1);
                } else {
                    bidInterstitialHandler.playVideoMute(2);
                }
                bidInterstitialHandler.setInterstitialVideoListener(this);
                bidInterstitialHandler.loadFromBid(bidToken);
            } else {
                interstitialHandler = new MBNewInterstitialHandler(ids[0], ids[1]);
                if (isMuted()) {
                    interstitialHandler.playVideoMute(1);
                } else {
                    interstitialHandler.playVideoMute(2);
                }
                interstitialHandler.setInterstitialVideoListener(this);
                interstitialHandler.load();
            }
        });

        // Only the direct-load path starts a load timer here; when bidding, the timer started in
        // doBidAd is the only one running.
        if (!isBidding()) {
            startTimeoutTimer(getLoadTimeout(), defaultTimerTestAndSetBlock(), e -> doHandleAdTimeout());
        }
    }

    @Override
    public AdPrice doGetPrice() {
        // The SDK price is a string parsed to float; for currency "usd" in any letter case, the
        // second value is the price times 6.8, so "2.5" gives (2.5, 17.0); otherwise both values
        // are equal.
        float price = Float.parseFloat(bidResponse.getPrice());
        if ("usd".equalsIgnoreCase(bidResponse.getCur())) {
            return new AdPrice(price, 6.8f * price);
        } else {
            return new AdPrice(price, price);
        }
    }

    @Override
    public boolean ready() {
        // Because the handlers are created asynchronously, the null checks keep ready() false
        // until the posted task has run and the chosen handler reports itself ready.
        return super.ready() && (isBidding()
                ? bidInterstitialHandler != null && bidInterstitialHandler.isBidReady()
                : interstitialHandler != null && interstitialHandler.isReady());
    }

    @Override
    public void doShowAtActivity(Activity activity) {
        // The win notice goes out with the application context before showFromBid; neither branch
        // uses the activity argument.
        if (isBidding()) {
            bidResponse.sendWinNotice(YTApplicationUtils.getInstance().getContext());
            bidInterstitialHandler.showFromBid();
        } else {
            interstitialHandler.show();
        }
    }

    @Override
    public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {

    }
    @Override
    public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
        // The response-success stage is reported only when status is Bidded, while
        // doHandleAdSuccess runs in either case.
        opWithLock(defaultSuccessTestAndSetBlock(), () -> {
            if (getStatus() == SAAdStatus.Bidded) {
                reportAdResponseSuccessStage();
            }
            doHandleAdSuccess();
        });
    }

    @Override
    public void onResourceLoadFail(MBridgeIds mBridgeIds, String s) {
        // Load failures carry code 1 and the SDK message.
        opWithLock(defaultFailureTestAndSetBlock(), () -> doHandleAdError(new SAError(1, s), null));
    }

    @Override
    public void onAdShow(MBridgeIds mBridgeIds) {
        // Status moves from WillPlay to Played before notifying, so a repeated onAdShow finds
        // Played and sends nothing more.
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.Played);
            getInteractionListener().sa_InterstitialDidShow();
            getInteractionListener().sa_InterstitialDidExposure();
        }
    }

    @Override
    public void onShowFail(MBridgeIds mBridgeIds, String s) {
        // Failure is reported from WillPlay or Played; PlayError then blocks further failure,
        // click and close notices.
        if (getStatus() == SAAdStatus.WillPlay || getStatus() == SAAdStatus.Played) {
            setStatus(SAAdStatus.PlayError);
            getInteractionListener().sa_InterstitialShowFail(new SAError(2, s));
        }
    }

    @Override
    public void onAdClicked(MBridgeIds mBridgeIds) {
        // Clicks are forwarded only after a show has been reported.
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_InterstitialDidClick();
        }
    }

    @Override
    public void onEndcardShow(MBridgeIds mBridgeIds) {
    }

    @Override
    public void onVideoComplete(MBridgeIds mBridgeIds) {
    }

    @Override
    public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
        // A close is reported only if the ad reached Played, so closes after a failed show are
        // dropped.
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_InterstitialDidClose();
        }
    }

    @Override
    public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
    }
}
