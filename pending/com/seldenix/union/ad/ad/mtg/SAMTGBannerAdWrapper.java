/*
 * Adapts Mintegral's MBBannerView to the unified banner base class, in bidding or plain-load mode.
 * doBidAd asks the Mintegral bid manager for a price and, when it clears the floor, stores the
 * token and response and calls doLoadAd. doLoadAd builds the banner view on the main thread and
 * loads it by token or directly; SDK listener callbacks then report success or failure through
 * opWithLock guards. Show and click callbacks follow a status order: WillPlay to Played on
 * impression, after which clicks and closes are forwarded.
 */
package com.seldenix.union.ad.ad.mtg;

import android.view.View;

import com.seldenix.union.ad.base.AdPrice;
import com.seldenix.union.ad.banner.BannerAdBase;
import com.seldenix.union.ad.banner.BannerContainer;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTJsonUtils;
import com.seldenix.union.ad.common.YTMainHandlerUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.mbridge.msdk.mbbid.out.BannerBidRequestParams;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

public class SAMTGBannerAdWrapper extends BannerAdBase implements BannerAdListener {

    /**
     * Created only inside the main-thread post in doLoadAd, so it is null before that post runs
     * and destroy checks for it.
     */
    private MBBannerView bannerView;
    private BannerContainer container;
    /**
     * Set by a successful bid and passed to loadFromBid when the ad is in bidding mode.
     */
    private String bidToken;
    /**
     * doGetPrice reads price and currency from it, so a price can only be computed after a
     * successful bid.
     */
    private BidResponsed bidResponse;


    public SAMTGBannerAdWrapper() {
    }

    @Override
    public void doBidAd() {
        // The slot id must hold two parts joined by an underscore; for "123_456" slots[0] is "123"
        // and slots[1] is "456", and a slot with no underscore fails with INVALID_SLOT_ID_ERROR
        // before any bid.
        String [] slots = getSlotId().split("_");
        if (slots.length < 2) {
            getBidFailureBlock().accept(SAError.INVALID_SLOT_ID_ERROR);
            return;
        }

                int bannerWide = 320;
                int bannerHigh = 90;
                try {
                    // the banner type is only validated here; the bid request takes no type
                    Integer.parseInt(YTJsonUtils.safeGetString(getItem().getSlotConfig().getExtras(), "bannerType"));

                    // If bannerWide parses as 300 and bannerHigh then fails, the catch resets the
                    // width to 320 while the height stays 90; if bannerType fails first, both keep
                    // their defaults.
                    bannerWide = Integer.parseInt(YTJsonUtils.safeGetString(getItem().getSlotConfig().getExtras(), "bannerWide"));
                    bannerHigh = Integer.parseInt(YTJsonUtils.safeGetString(getItem().getSlotConfig().getExtras(), "bannerHigh"));
                } catch (Exception e) {
                    bannerWide = 320;
                }

                BidManager bidManager = new BidManager(new BannerBidRequestParams(slots[0], slots[1], bannerWide, bannerHigh));
                bidManager.setBidListener(new BidListennning() {
                    @Override
                    public void onFailed(String message) {
                        // opWithLock with the failure test-and-set block lets only one outcome win
                        // between failure, success and the timeout.
                        opWithLock(defaultFailureTestAndSetBlock(), ()-> {
                            // Bid failures carry code 10904 with the SDK's message.
                            SAError error = new SAError(10904, message);
                            doHandleAdError(error, null);
                        });
                    }

                    @Override
                    public void onSuccessed(BidResponsed bidResponsed) {
                        opWithLock(defaultSuccessTestAndSetBlock(), ()-> {
                            bidToken = bidResponsed.getBidToken();
                            bidResponse = bidResponsed;
                            // The bid price is converted by SAMTGUtils before comparing; a price
                            // equal to the floor still proceeds to loading.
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

                // Started after bid() so the timer covers the whole bid round trip.
                startTimeoutTimer(getBidTimeout(), defaultTimerTestAndSetBlock(), error -> {
                    doHandleAdError(error, null);
                });

    }

    @Override
    public void doLoadAd() {
        String [] slots = getSlotId().split("_");
        if (slots.length < 2) {
            getLoadFailureBlock().accept(SAError.INVALID_SLOT_ID_ERROR);
            return;
        }

        // loading
        YTMainHandlerUtils.safePostAtMainHandler(()->{

                    int bannerType = 1;
                    int bannerWide = 320;
                    int bannerHigh = 90;

                    try {
                        // bannerType is also read here because BannerSize takes it; a parse
                        // failure anywhere resets the type to 1 and the width to 320, keeping any
                        // height already parsed.
                        bannerType = Integer.parseInt(YTJsonUtils.safeGetString(getItem().getSlotConfig().getExtras(), "bannerType"));
                        bannerWide = Integer.parseInt(YTJsonUtils.safeGetString(getItem().getSlotConfig().getExtras(), "bannerWide"));
                        bannerHigh = Integer.parseInt(YTJsonUtils.safeGetString(getItem().getSlotConfig().getExtras(), "bannerHigh"));
                    } catch (Exception e) {
                        bannerWide = 320;
                        bannerType = 1;
                    }

                    bannerView = new MBBannerView(SAMTGBannerAdWrapper.this.getActivity());
                    bannerView.init(new BannerSize(bannerType, bannerWide, bannerHigh), slots[0], slots[1]);
                    bannerView.setBannerAdListener(SAMTGBannerAdWrapper.this);

                    // The container gets the same width and height as the banner, so getAdView
                    // returns a view of the requested size.
                    container = BannerContainer.create(SAMTGBannerAdWrapper.this.getActivity(), bannerWide, bannerHigh);
                    container.addView(bannerView);

                    // A bidding ad loads with the token saved by onSuccessed; a non-bidding ad
                    // loads normally.
                    if (SAMTGBannerAdWrapper.this.isBidding()) {
                        bannerView.loadFromBid(bidToken);
                    } else {
                        bannerView.load();
                    }
                });

        // The load timer starts at once, outside the main-thread post, so its time includes the
        // wait for that post to run.
        startTimeoutTimer(getLoadTimeout(), defaultTimerTestAndSetBlock(), error -> {
            doHandleAdError(error, null);
        });
    }

    @Override
    public AdPrice doGetPrice() {
        // The price string is parsed as a float; for "2.5" in USD the result is AdPrice(2.5, 17.0)
        // at the 6.8 rate, and any other currency keeps both values equal.
        float p = Float.parseFloat(bidResponse.getPrice());
        float rmbPrice = p;
        if ("usd".equalsIgnoreCase(bidResponse.getCur())) {
            rmbPrice = p * SAMTGHostDelegate.SA_USD_2_RMB_RATE;
        }
        return new AdPrice(p, rmbPrice);
    }

    @Override
    public void doRender() {
        // Render success is reported right away; the banner was already loaded and placed in the
        // container by doLoadAd.
        if (getInteractionListener() != null) {
            getInteractionListener().sa_bannerRenderSuccess();
        }
    }

    @Override
    public View getAdView() {
        return container;
    }

    @Override
    public void destroy() {
        if (bannerView != null) {
            bannerView.release();
        }
    }


    // delegate from sdk

    @Override
    public void onLoadFailed(MBridgeIds mBridgeIds, String message) {
        opWithLock(defaultFailureTestAndSetBlock(), ()-> {
            SAError error = new SAError(1, message);
            doHandleAdError(error, null);
        });
    }

    @Override
    public void onLoadSuccessed(MBridgeIds mBridgeIds) {
        opWithLock(defaultSuccessTestAndSetBlock(), ()-> {
            // The response stage is reported only for ads in Bidded status; success is handled
            // either way.
            if (getStatus() == SAAdStatus.Bidded) {
                reportAdResponseSuccessStage();
            }
            doHandleAdSuccess();
        });
    }

    @Override
    public void showFullScreen(MBridgeIds mBridgeIds) {

    }

    @Override
    public void closeFullScreen(MBridgeIds mBridgeIds) {

    }

    @Override
    public void onLogImpression(MBridgeIds mBridgeIds) {
        // Only the first impression in WillPlay moves the ad to Played and notifies; later
        // impressions find Played and are ignored.
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.Played);

            if (getInteractionListener() != null) {
                getInteractionListener().sa_bannerDidShow();
                getInteractionListener().sa_bannerDidExposure();
            }
        }
    }

    @Override
    public void onClick(MBridgeIds mBridgeIds) {
        // Clicks before an impression are dropped, as are closes below.
        if (getStatus() != SAAdStatus.Played) {
            return;
        }
        if (getInteractionListener() != null) {
            getInteractionListener().sa_bannerDidClick();
        }
    }

    @Override
    public void onLeaveApp(MBridgeIds mBridgeIds) {

    }

    @Override
    public void onCloseBanner(MBridgeIds mBridgeIds) {
        if (getStatus() != SAAdStatus.Played) {
            return;
        }
        if (getInteractionListener() != null) {
            getInteractionListener().sa_bannerDidClose();
        }
    }
}
