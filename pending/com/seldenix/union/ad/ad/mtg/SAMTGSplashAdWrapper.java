/*
 * Wraps an mbridge SDK splash ad for the base splash wrapper, in either bidding or plain mode. In
 * bidding mode, doBidAd runs a BidManager bid and keeps the token and response. It calls doLoadAd
 * only when the converted price meets the item's bid floor; without bidding, doLoadAd is entered
 * directly. doLoadAd builds the MBSplashHandler on the main thread and registers this object as
 * both its load and show listener, so the SDK callbacks below drive status changes and interaction
 * events. The stored bid token is shared by loading, the readiness check and showing, which all
 * use the token-based SDK call while isBidding() is true.
 */
package com.seldenix.union.ad.ad.mtg;

import android.view.ViewGroup;

import com.seldenix.union.ad.b.AdPrice;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTApplicationUtils;
import com.seldenix.union.ad.common.YTMainHandlerUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.h.SplashAdWrapperBase;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBSplashShowListener;
import com.mbridge.msdk.out.MBridgeIds;

public class SAMTGSplashAdWrapper extends SplashAdWrapperBase implements MBSplashLoadListener, MBSplashShowListener {

    private MBSplashHandler mbSplashHandler;
    private BidResponsed bidResponse;
    private String bidToken;

    @Override
    public void doBidAd() {
        // The slot id carries the app id and app key joined by an underscore: "123_abc" gives
        // appId "123" and appKey "abc", and any further parts are ignored; "123" alone fails with
        // INVALID_SLOT_ID_ERROR before any SDK call.
        final String[] ids = this.getSlotId().split("_");
        if (ids.length < 2) {
            this.getBidFailureBlock().accept(SAError.INVALID_SLOT_ID_ERROR);
            return;
        }
        String appId = ids[0];
        String appKey = ids[1];
        BidManager bidManager = new BidManager(appId, appKey);
        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                SAMTGSplashAdWrapper.this.opWithLock(defaultSuccessTestAndSetBlock(), () -> {
                    // Token and response are kept before the floor check because doLoadAd,
                    // doGetPrice, ready and doShowInContainer read them later.
                    bidToken = bidResponsed.getBidToken();
                    bidResponse = bidResponsed;
                    // A converted price at or above the floor moves to Bidding, reports the
                    // request stage and loads; a lower price ends the bid as BidError with the
                    // floor-filter error.
                    if (SAMTGUtils.transformPrice(bidResponsed) >= getItem().getBidFloor()) {
                        SAMTGSplashAdWrapper.this.setStatus(SAAdStatus.Bidding);
                        SAMTGSplashAdWrapper.this.reportAdRequestStage();
                        SAMTGSplashAdWrapper.this.doLoadAd();
                    } else {
                        SAMTGSplashAdWrapper.this.setStatus(SAAdStatus.BidError);
                        SAMTGSplashAdWrapper.this.doHandleAdError(SAError.BIDDING_FLOOR_PRICE_FILTER, null);
                    }
                });
            }

            @Override
            public void onFailed(String s) {
                SAMTGSplashAdWrapper.this.opWithLock(defaultFailureTestAndSetBlock(), () -> {
                    SAError error = new SAError(10904, s);
                    SAMTGSplashAdWrapper.this.doHandleAdError(error, null);
                });
            }
        });
        bidManager.bid();
        // This bid timer is started right after bid(), and doLoadAd starts no timer of its own in
        // bidding mode.
        this.startTimeoutTimer(this.getBidTimeout(), this.defaultTimerTestAndSetBlock(), e -> {
            this.doHandleAdTimeout();
        });
    }

    @Override
    public void doLoadAd() {
        final String[] ids = this.getSlotId().split("_");
        if (ids.length < 2) {
            this.getLoadFailureBlock().accept(SAError.INVALID_SLOT_ID_ERROR);
            return;
        }
        // The handler is created and preloaded on the main thread, so mbSplashHandler stays null
        // until this posted block has run.
        YTMainHandlerUtils.safePostAtMainHandler(() -> {
            String appId = ids[0];
            String appKey = ids[1];
            MBSplashHandler splashHandler = new MBSplashHandler(appId, appKey);
            splashHandler.setLoadTimeOut(getLoadTimeout());
            splashHandler.setSplashLoadListener(this);
            splashHandler.setSplashShowListener(this);
            if (isBidding()) {
                splashHandler.preLoadByToken(bidToken);
            } else {
                splashHandler.preLoad();
            }
            this.mbSplashHandler = splashHandler;
        });
        if (!isBidding()) {
            this.startTimeoutTimer(this.getLoadTimeout(), this.defaultTimerTestAndSetBlock(), e -> {
                this.doHandleAdTimeout();
            });
        }
    }

    @Override
    public AdPrice doGetPrice() {
        // A non-numeric price string makes parseFloat throw. Example: price "2.5" in "USD" gives
        // price 2.5 and cpm 17.0, while any other currency keeps cpm equal to price.
        float price = Float.parseFloat(bidResponse.getPrice());
        float cpm = price;
        // USD prices are converted at a fixed rate
        if ("usd".equalsIgnoreCase(bidResponse.getCur())) {
            cpm = 6.8F * price;
        }
        return new AdPrice(price, cpm);
    }

    @Override
    public boolean ready() {
        // A missing activity counts as not destroyed, so readiness then rests on the base check
        // and the SDK handler alone.
        boolean destroyed = false;
        if (this.getActivity() != null) {
            destroyed = this.getActivity().isDestroyed();
        }
        return super.ready() && (isBidding() ? mbSplashHandler.isReady(bidToken) : mbSplashHandler.isReady()) && !destroyed;
    }

    @Override
    public void doShowInContainer(ViewGroup container) {
        if (isBidding()) {
            // In bidding mode the win notice is sent before the token-based show.
            bidResponse.sendWinNotice(YTApplicationUtils.getInstance().getContext());
            mbSplashHandler.show(container, bidToken);
        } else {
            mbSplashHandler.show(container);
        }
    }


    @Override
    public void onLoadSuccessed(MBridgeIds mBridgeIds, int i) {
        this.opWithLock(defaultSuccessTestAndSetBlock(), () -> {
            // The response-success stage is reported only from the Bidded status, but ad success
            // is handled whenever the locked block runs.
            if (getStatus() == SAAdStatus.Bidded) {
                this.reportAdResponseSuccessStage();
            }
            this.doHandleAdSuccess();
        });
    }

    @Override
    public void onLoadFailed(MBridgeIds mBridgeIds, String s, int i) {
        this.opWithLock(defaultFailureTestAndSetBlock(), () -> {
            SAError error = new SAError(i, s);
            this.doHandleAdError(error, null);
        });
        // The handler is destroyed after a load failure even when the locked block does not run.
        this.destroyAd();
    }

    @Override
    public void isSupportZoomOut(MBridgeIds mBridgeIds, boolean b) {

    }

    @Override
    public void onShowSuccessed(MBridgeIds mBridgeIds) {
        // Show success counts only when moving from WillPlay to Played, so a repeated callback
        // fires show and exposure once; clicks and ticks below are forwarded only while Played.
        if (getStatus() == SAAdStatus.WillPlay) {
            setStatus(SAAdStatus.Played);
            getInteractionListener().sa_splashDidShow();
            getInteractionListener().sa_splashDidExposure();
        }
    }

    @Override
    public void onShowFailed(MBridgeIds mBridgeIds, String s) {
        // A show failure after WillPlay or Played becomes PlayError, and the handler is destroyed
        // whatever the status.
        if (getStatus() == SAAdStatus.WillPlay || getStatus() == SAAdStatus.Played) {
            setStatus(SAAdStatus.PlayError);
            getInteractionListener().sa_splashShowFail(new SAError(0, s));
        }
        this.destroyAd();
    }

    @Override
    public void onAdClicked(MBridgeIds mBridgeIds) {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_splashDidClick();
        }
    }

    @Override
    public void onDismiss(MBridgeIds mBridgeIds, int i) {
        // Dismissal always reports the end of the splash and releases the SDK handler.
        getInteractionListener().sa_splashDidTimeOver();
        this.destroyAd();
    }

    @Override
    public void onZoomOutPlayFinish(MBridgeIds mBridgeIds) {

    }

    @Override
    public void onZoomOutPlayStart(MBridgeIds mBridgeIds) {

    }

    private void destroyAd() {
        // The null check covers callbacks that arrive before the posted load block has assigned
        // the handler.
        if (mbSplashHandler != null) {
            mbSplashHandler.onDestroy();
        }
    }

    @Override
    public void onAdTick(MBridgeIds mBridgeIds, long l) {
        if (getStatus() == SAAdStatus.Played) {
            getInteractionListener().sa_splashLifeTime(l);
        }
    }

}
