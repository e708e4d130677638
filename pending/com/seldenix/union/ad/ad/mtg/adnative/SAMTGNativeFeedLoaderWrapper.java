/*
 * Loads native feed ads from the mbridge SDK and hands them out as FatAdWrapper items. In bidding
 * mode, doFatBidAd requests a bid, keeps the token and response, and calls doLoadAd only when the
 * converted price meets the bid floor. doFatLoadAd posts to the main thread, builds preload
 * properties, and creates either a bid native handler that uses the token or a plain native
 * handler; both share one listener. On load success each campaign is wrapped in an
 * SAMTGNativeFeedAd and collected into the list that doGetAds returns. The loader itself is then
 * cached in SACachePool, so getLoader can find it by slot and sub-slot.
 */
package com.seldenix.union.ad.ad.mtg.adnative;

import android.util.Log;

import com.seldenix.union.ad.ad.mtg.SAMTGUtils;
import com.seldenix.union.ad.b.AdRequest;
import com.seldenix.union.ad.b.FatAdWrapper;
import com.seldenix.union.ad.common.SACachePool;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.YTMainHandlerUtils;
import com.seldenix.union.ad.core.SAAdStatus;
import com.seldenix.union.ad.d.NativeFeedAdWrapperBase;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.NativeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SAMTGNativeFeedLoaderWrapper extends NativeFeedAdWrapperBase {
    private static final int AD_NUM = 1; // 请求广告的条目
    /**
     * Refilled by each onAdLoaded and returned as is by doGetAds, so holders of the list see later
     * clears and additions.
     */
    List<FatAdWrapper> saAbstractFatAdWrapperList = new ArrayList<>();
    private String bidToken;
    BidResponsed bidResponse;
    MBBidNativeHandler bidNativeHandler;
    MBNativeHandler mNativeHandle;
    /**
     * Holds the most recently wrapped campaign, which receives the SDK click and impression
     * callbacks.
     */
    SAMTGNativeFeedAd samtgNativeFeedAd;

    public static SAMTGNativeFeedLoaderWrapper getLoader(AdRequest request) {
        try {
            // Example: slot "s1" with sub-slot "2" gives the key "mtg_n_feed_loader_s1.2", the
            // same key cacheLoader builds from the loader's item.
            String key = "mtg_n_feed_loader_" + request.getSlotConfig().getSlotId() + "." + request.getSlotConfig().getSubSlotId();
            return (SAMTGNativeFeedLoaderWrapper) SACachePool.getInstance().get(key);
        } catch (Exception e) {
            // Any failure, such as a missing slot config or a cached value of another type, yields
            // null instead of throwing.
            return null;
        }
    }

    private static void cacheLoader(SAMTGNativeFeedLoaderWrapper loader) {
        if (loader == null) {
            return;
        }
        try {
            // Errors while building the key or storing the loader are swallowed, so caching never
            // interrupts the load-success path; the stored entry gets a lifetime argument of 100 *
            // 1000.
            String key = "mtg_n_feed_loader_" + loader.getItem().getSlotConfig().getSlotId() + "." + loader.getItem().getSlotConfig().getSubSlotId();
            SACachePool.getInstance().put(key, loader, 100 * 1000L);
        } catch (Exception e) {
        }
    }

    @Override
    public void doFatBidAd() {
        // The slot id must hold the app id and app key separated by an underscore; with fewer than
        // two parts the bid fails before any SDK call.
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
                SAMTGNativeFeedLoaderWrapper.this.opWithLock(defaultSuccessTestAndSetBlock(), () -> {
                    bidToken = bidResponsed.getBidToken();
                    bidResponse = bidResponsed;
                    // Token and response are stored before the floor check because the load step
                    // and each wrapped ad use them; a price below the floor ends the bid as
                    // BidError.
                    if (SAMTGUtils.transformPrice(bidResponsed) >= getItem().getBidFloor()) {
                        SAMTGNativeFeedLoaderWrapper.this.setStatus(SAAdStatus.Bidding);
                        SAMTGNativeFeedLoaderWrapper.this.reportAdRequestStage();
                        SAMTGNativeFeedLoaderWrapper.this.doLoadAd();
                    } else {
                        SAMTGNativeFeedLoaderWrapper.this.setStatus(SAAdStatus.BidError);
                        SAMTGNativeFeedLoaderWrapper.this.doHandleAdError(SAError.BIDDING_FLOOR_PRICE_FILTER, null);
                    }
                });
            }

            @Override
            public void onFailed(String s) {
                SAMTGNativeFeedLoaderWrapper.this.opWithLock(defaultFailureTestAndSetBlock(), () -> {
                    SAError error = new SAError(10904, s);
                    SAMTGNativeFeedLoaderWrapper.this.doHandleAdError(error, null);
                });
            }
        });
        bidManager.bid();
        // A bid timeout passes the timer's error to doHandleAdError, whereas the load timeout
        // below goes through doHandleAdTimeout.
        this.startTimeoutTimer(this.getBidTimeout(), this.defaultTimerTestAndSetBlock(), e -> {
            this.doHandleAdError(e, null);
        });
    }

    @Override
    public void doFatLoadAd() {
        YTMainHandlerUtils.safePostAtMainHandler(() -> {
            // The slot id is checked inside the posted block, so an invalid id reports
            // INVALID_SLOT_ID_ERROR from the main thread.
            final String[] ids = getSlotId().split("_");
            if (ids.length < 2) {
                this.getLoadFailureBlock().accept(SAError.INVALID_SLOT_ID_ERROR);
                return;
            }
            String appId = ids[0];
            String appKey = ids[1];
            // The SDK's native property map is extended with the ad count, AD_NUM = 1, and video
            // support before either handler is built.
            Map<String, Object> preloadProperties = MBNativeHandler.getNativeProperties(appId, appKey);
            // 添加默认参数
            preloadProperties.put("ad_num", AD_NUM);
            preloadProperties.put("videoSupport", true);
            NativeListener.NativeAdListener nativeAdListener = new NativeListener.NativeAdListener() {
                @Override
                public void onAdLoaded(List<Campaign> list, int i) {
                    Log.d("SAMTGNativeFeedLoaderWrapper", "success :" + list.toString());
                    // The list is cleared before the lock is taken, so it is emptied even when the
                    // locked block does not run.
                    saAbstractFatAdWrapperList.clear();
                    SAMTGNativeFeedLoaderWrapper.this.opWithLock(defaultSuccessTestAndSetBlock(), () -> {
                        // Each campaign gets its own wrapper carrying the activity, mute flag,
                        // both handler fields and the bid response. This call assigns only the
                        // handler for the current mode, and samtgNativeFeedAd ends up pointing at
                        // the last campaign.
                        for (Campaign item : list) {
                            samtgNativeFeedAd = new SAMTGNativeFeedAd(item, mNativeHandle, bidNativeHandler, bidResponse);
                            samtgNativeFeedAd.setActivity(SAMTGNativeFeedLoaderWrapper.this.getActivity());
                            samtgNativeFeedAd.setMuted(SAMTGNativeFeedLoaderWrapper.this.isMuted());
                            setupWrappedAd(samtgNativeFeedAd);
                            saAbstractFatAdWrapperList.add(samtgNativeFeedAd);
                        }
                        if (SAMTGNativeFeedLoaderWrapper.this.getStatus() == SAAdStatus.Bidded) {
                            SAMTGNativeFeedLoaderWrapper.this.reportAdResponseSuccessStage();
                        }
                        // The loader is cached only after its list holds this load's wrappers, so
                        // getLoader finds a filled loader.
                        cacheLoader(SAMTGNativeFeedLoaderWrapper.this);
                        SAMTGNativeFeedLoaderWrapper.this.doHandleLoaderSuccess();
                    });
                }

                @Override
                public void onAdLoadError(String message) {
                    Log.d("SAMTGNativeFeedLoaderWrapper", " error message:" + message);
                    SAMTGNativeFeedLoaderWrapper.this.opWithLock(defaultFailureTestAndSetBlock(), () -> {
                        SAError error = new SAError(1, message);
                        // The response-failure stage is reported only from the BidError status,
                        // while every failure that passes the lock goes to doHandleAdError with
                        // code 1.
                        if (SAMTGNativeFeedLoaderWrapper.this.getStatus() == SAAdStatus.BidError) {
                            SAMTGNativeFeedLoaderWrapper.this.reportAdResponseFailureStage(error);
                        }
                        SAMTGNativeFeedLoaderWrapper.this.doHandleAdError(error, null);
                    });
                }

                @Override
                public void onAdClick(Campaign campaign) {
                    // Null until a first load succeeds, so earlier clicks and impressions are
                    // dropped.
                    if (samtgNativeFeedAd != null) {
                        samtgNativeFeedAd.onClick(campaign);
                    }
                }

                @Override
                public void onAdFramesLoaded(List<Frame> list) {
                    Log.d("SAMTGNativeFeedLoaderWrapper", "onAdFramesLoaded:" + list);
                }

                @Override
                public void onLoggingImpression(int adsourceIndex) {
                    if (samtgNativeFeedAd != null) {
                        samtgNativeFeedAd.onLogImpression(adsourceIndex);
                    }
                }
            };
            // Bidding loads by the stored bid token, while plain mode calls load() with no token.
            if (isBidding()) {
                bidNativeHandler = new MBBidNativeHandler(preloadProperties, getActivity());
                bidNativeHandler.setAdListener(nativeAdListener);
                bidNativeHandler.bidLoad(bidToken);
            } else {
                mNativeHandle = new MBNativeHandler(preloadProperties, getActivity());
                mNativeHandle.setAdListener(nativeAdListener);
                mNativeHandle.load();
            }
        });
        // A load timer is started only outside bidding, where no bid timer from doFatBidAd is
        // running.
        if (!isBidding()) {
            this.startTimeoutTimer(this.getLoadTimeout(), this.defaultTimerTestAndSetBlock(), e -> {
                this.doHandleAdTimeout();
            });
        }
    }


    @Override
    public List<FatAdWrapper> doGetAds() {
        // Returns the live list itself, which the next onAdLoaded clears and refills.
        return saAbstractFatAdWrapperList;
    }

}
