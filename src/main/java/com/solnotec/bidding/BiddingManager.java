/*
 * Runs one splash bidding round across the adhub and ubix sources in a config list. startBidding
 * starts a timeout, counts the qualifying sources and loads each one through a reflectively
 * created adapter, whose callbacks fill one BidItem and add it to bidResults on load or failure.
 * The round ends on timeout or when the results reach the count, and finishBidding then offers the
 * first sorted item to the listener. Clicks, dismissals and exposures go straight to the same
 * listener.
 */
package com.solnotec.bidding;

import static com.solnotec.bean.AdConstant.biddingTag;
import static com.solnotec.bean.AdConstant.slotIdTag;

import android.app.Activity;
import android.view.ViewGroup;

import com.evvolin.util.ULog;
import com.solnotec.UniteAdInitManger;
import com.solnotec.adadapter.UniteAdParams;
import com.solnotec.adadapter.template.BaseAdTemplate;
import com.solnotec.adadapter.template.splash.AbstractSplashAdapter;
import com.solnotec.adadapter.template.splash.SplashBiddingEventListener;
import com.solnotec.bean.AdConstant.ErrorCode;
import com.solnotec.bean.ErrorInfo;
import com.solnotec.bean.SDKStatus;
import com.solnotec.bidding.bean.AdhubBidItem;
import com.solnotec.bidding.bean.BidItem;
import com.solnotec.bidding.bean.UbixBidItem;
import com.solnotec.pb.api.SdkConfig;
import com.solnotec.util.ScreenUtil;
import com.solnotec.util.ThreadUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class BiddingManager {
    private final String tag = "------SplashManager_bdc";
    /**
     * Holds loaded or failed items, and its size is compared with matchedCount to tell when all
     * sources have answered.
     */
    private final List<BidItem> bidResults = new ArrayList<>();
    /**
     * With bidSeq it numbers loads in arrival order across both sources: the first load gets seq 1
     * and sets the counter to 2, and the next load gets 2.
     */
    private final AtomicInteger seqCounter = new AtomicInteger(1);
    private final AtomicBoolean timedOut = new AtomicBoolean(false);
    /**
     * The owning template receives the fail and success events and the request counts, and it
     * holds the per-slot best-price map.
     */
    private final BaseAdTemplate adapter;
    private int bidSeq = 1;
    private int matchedCount;
    /**
     * Makes finishBidding run at most once for this manager.
     */
    private boolean finished;
    private SplashBiddingEventListener listener;
    /**
     * Keyed by placement id, so a second config with the same slot id replaces the earlier
     * adapter.
     */
    private final HashMap<String, AbstractSplashAdapter> adapters = new HashMap<>();
    protected int renderModeNormal = 1;
    protected int renderModeBidding = 2;
    private int timeout;

    public BiddingManager(BaseAdTemplate adapter) {
        this.adapter = adapter;
    }

    /**
     * Uses a show time of 3, the round's timeout as parallel timeout, and the screen size
     * converted from pixels to dp.
     */
    private UniteAdParams buildParams(String slotId) {
        return new UniteAdParams.Builder()
                .showTime(3)
                .parallelTimeout(timeout)
                .setPlacementId(slotId)
                .setWidth(ScreenUtil.px2dp(ScreenUtil.getScreenWidth(ThreadUtil.getContext())))
                .setHeight(ScreenUtil.px2dp(ScreenUtil.getScreenHeight(ThreadUtil.getContext())))
                .build();
    }

    /**
     * 超时或所有匹配的广告源都返回结果后，进行比价
     */
    private synchronized void checkBiddingDone() {
        if (finished) return;
        // For example, with 2 matched sources the round ends as soon as the second item is added
        // and a check runs.
        if (timedOut.get() || matchedCount == bidResults.size()) {
            logDebug(tag, "开始进行比价，bidding 是否超时？" + timedOut.get());
            finished = true;
            finishBidding();
        }
    }

    private void startTimeout(int timeout) {
        logDebug(tag, "bidding 单层超时：" + timeout);
        // Fires once after the timeout; if the round already ended, the finished flag makes it a
        // no-op.
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                timedOut.set(true);
                checkBiddingDone();
            }
        }, timeout);
    }

    private void loadAdhubBidding(Activity activity, ViewGroup container, int depth, UniteAdParams parm, SdkConfig config) {
        try {
            logDebug(tag, "准备加载bidding adhub  广告位id：" + parm.placementId);
            // If the class is missing or can't be created, the exception is only printed and the
            // source stays counted, so only the timeout can end the round.
            Class cls = Class.forName("com.solnotec.d.a.b");
            AbstractSplashAdapter splashAdapter = (AbstractSplashAdapter) cls.newInstance();
            final AdhubBidItem bidItem = new AdhubBidItem();
            adapters.put(parm.placementId, splashAdapter);
            splashAdapter.loadBidding(activity, depth, parm, container, new SplashBiddingEventListener() {
                @Override
                public void onAdClicked() {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }

                @Override
                public void onAdDismiss(boolean triggerByTouch) {
                    if (listener != null) {
                        listener.onAdDismiss(triggerByTouch);
                    }
                }

                @Override
                public void onAdExposure() {
                    if (listener != null) {
                        listener.onAdExposure();
                    }
                }


                @Override
                public void onAdLoadSuccess(String adUuid) {
                    // A load after the timeout is reported as failed and never added to the
                    // results.
                    if (timedOut.get()) {
                        reportFail(new ErrorInfo(200, "广告请求超时", SdkConfig.Platform.ADHUB.name()));
                    } else {
                        // Records load order and marks the item with state 2 so the first
                        // following onError is handled as a monitor report instead of a failure.
                        // A price that came first (config set) lets the load recheck completion.
                        bidItem.seq = seqCounter.getAndSet(++bidSeq);
                        bidItem.retries = 2;
                        bidResults.add(bidItem);
                        if (bidItem.config != null) checkBiddingDone();
                    }

                }

                @Override
                public void showPrice(long cpm, BidItem item) {
                    logDebug(tag, "adhub bidding 价格：" + cpm);
                    // The price is stored even before the item has loaded, but the check only
                    // counts added items, so a price alone cannot end the round.
                    bidItem.price = cpm;
                    bidItem.config = config;
                    savePrice(SdkConfig.Platform.ADHUB.name() + slotIdTag + parm.placementId, parm.placementId, cpm + "");
                    checkBiddingDone();
                }


                @Override
                public void onError(ErrorInfo errorInfo) {
                    logDebug(tag, "adhub bidding error:" + errorInfo.errorMsg);
                    // The monitor branch moves the state to 3; every other state, including errors
                    // before any load or after that, adds the item as a failed result with state 1
                    // and reports the failure.
                    if (bidItem.retries == 2) {
                        bidItem.retries = bidItem.retries + 1;
                        splashAdapter.reportMonitor(bidItem.tag, parm.placementId);
                    } else {
                        bidItem.retries = 1;
                        bidResults.add(bidItem);
                        checkBiddingDone();
                        reportFail(errorInfo);
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Failed items are in the list too, so they take part in the sort by BidItem's natural order.
     */
    private synchronized void finishBidding() {
        if (bidResults.size() > 0) {
            Collections.sort(bidResults);
            if(bidResults.get(0).price>0) {
                listener.showPrice(bidResults.get(0).price, bidResults.get(0));
            }else {
                listener.onError(new ErrorInfo(ErrorCode.biddingPriceError, "bid 价格 :"+ bidResults.get(0).price));
            }
        } else {
            listener.onError(new ErrorInfo(ErrorCode.biddingNoneError, "bid 无结果，或者超时"));
        }
    }

    private void loadUbixBidding(Activity activity, ViewGroup container, int depth, UniteAdParams parm, SdkConfig config) {
        try {
            logDebug(tag, "准备加载bidding ubix  广告位id：" + parm.placementId);
            // Same flow as loadAdhubBidding, but Throwable is caught here, so class-loading errors
            // are swallowed as well.
            Class cls = Class.forName("com.solnotec.splash.SplashAdapter");
            AbstractSplashAdapter splashAdapter = (AbstractSplashAdapter) cls.newInstance();
            final UbixBidItem bidItem = new UbixBidItem();
            adapters.put(parm.placementId, splashAdapter);
            splashAdapter.loadBidding(activity, depth, parm, container, new SplashBiddingEventListener() {
                @Override
                public void onAdClicked() {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }

                @Override
                public void onAdDismiss(boolean triggerByTouch) {
                    if (listener != null) {
                        listener.onAdDismiss(triggerByTouch);
                    }
                }

                @Override
                public void onAdExposure() {
                    if (listener != null) {
                        listener.onAdExposure();
                    }
                }


                @Override
                public void showPrice(long cpm, BidItem item) {
                    logDebug(tag, "ubix bidding 价格：" + cpm+" slotId :"+parm.placementId);
                    bidItem.price = cpm;
                    bidItem.config = config;
                    // For example, a price of 150 for slot 88 stores "150" if it beats the stored
                    // value and logs the event UBIXslotIdTag88.
                    savePrice(SdkConfig.Platform.UBIX.name() + slotIdTag + parm.placementId, parm.placementId, cpm + "");
                    checkBiddingDone();
                }

                @Override
                public void onAdLoadSuccess(String adUuid) {
                    if (timedOut.get()) {
                        reportFail(new ErrorInfo(200, "广告请求超时", SdkConfig.Platform.UBIX.name()));
                    } else {
                        bidItem.seq = seqCounter.getAndSet(++bidSeq);
                        bidItem.retries = 2;
                        bidResults.add(bidItem);
                        if (bidItem.config != null) checkBiddingDone();
                    }
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    logDebug(tag, "ubix bidding error:" + errorInfo.toString());
                    if (bidItem.retries == 2) {
                        bidItem.retries = bidItem.retries + 1;
                        splashAdapter.reportMonitor(bidItem.tag, parm.placementId);
                    } else {
                        bidItem.retries = 1;
                        bidResults.add(bidItem);
                        checkBiddingDone();
                        reportFail(errorInfo);
                    }
                }
            });


        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions from the template are printed and dropped, so a callback never throws from here.
     */
    protected void reportFail(ErrorInfo errorInfo) {
        try {
            adapter.addRedirectFailEvent(errorInfo);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a load only when an adapter was registered for the item's slot, with tag T and slot
     * 9 giving the id TbiddingTag9, then resets that adapter; a null config throws inside the try
     * and is only printed.
     */
    public void onBidLoaded(BidItem role) {
        try {
            if (adapters.containsKey(role.config.getSlotId())) {
                listener.onAdLoadSuccess(role.tag + biddingTag + role.config.getSlotId());
                AbstractSplashAdapter adapter = adapters.get(role.config.getSlotId());
                if (adapter != null) {
                    adapter.reset();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void countTimes(SdkConfig config) {
        try {
            adapter.timesAddWithOutAppids(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logDebug(String tag, String values) {
        if (UniteAdInitManger.debugEnabled) {
            ULog.eNoClassName(tag, values);
        }
    }

    /**
     * Keeps the highest price per placement, compared as ints: with "120" stored, "90" leaves it
     * and "150" replaces it. A value that fails to parse, such as a cpm above the int range,
     * leaves the map unchanged, and the success event is recorded either way.
     */
    protected void savePrice(String event_key, String placementId, String ecpm) {
        try {
            if (adapter.biddingSlotIdandPrice.containsKey(placementId)) {
                if (Integer.parseInt(ecpm) > Integer.parseInt(adapter.biddingSlotIdandPrice.get(placementId))) {
                    adapter.biddingSlotIdandPrice.put(placementId, ecpm);
                }
            } else {
                adapter.biddingSlotIdandPrice.put(placementId, ecpm);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        adapter.addRedirectSuccEvent(event_key);

    }

    /**
     * matchedCount, finished and the results are never reset, so one manager serves a single
     * round.
     */
    public void startBidding(List<SdkConfig> configs, final ViewGroup container, int depth, int timeout, final Activity activity, SplashBiddingEventListener listener) {
        this.timeout = timeout;
        this.listener = listener;
        startTimeout(timeout);
        for (SdkConfig config : configs) {
            if ((config.getPlatformId().equals(SdkConfig.Platform.ADHUB) && SDKStatus.isPlatformCanload(SdkConfig.Platform.ADHUB))||(config.getPlatformId().equals(SdkConfig.Platform.UBIX) && SDKStatus.isPlatformCanload(SdkConfig.Platform.UBIX))) {
                if (config.getRenderMethod() == renderModeBidding) {
                    matchedCount++;
                }
            }
        }

        // Sets finished so that the pending timeout cannot send a second result.
        if (matchedCount == 0) {
            this.listener.onError(new ErrorInfo(ErrorCode.biddingNotMatch, "bidding中没有匹配的广告源"));
            finished = true;
            return;
        }

        // Applies the same tests as the counting pass, so every counted config gets one load
        // attempt.
        for (SdkConfig config : configs) {
            if (config.getPlatformId().equals(SdkConfig.Platform.UBIX) && SDKStatus.isPlatformCanload(SdkConfig.Platform.UBIX) && config.getRenderMethod() == renderModeBidding) {
                countTimes(config);
                UniteAdParams parm = buildParams(config.getSlotId());
                loadUbixBidding(activity, container, depth, parm, config);
            } else if (config.getPlatformId().equals(SdkConfig.Platform.ADHUB) && SDKStatus.isPlatformCanload(SdkConfig.Platform.ADHUB) && config.getRenderMethod() == renderModeBidding) {
                countTimes(config);
                UniteAdParams parm = buildParams(config.getSlotId());
                loadAdhubBidding(activity, container, depth, parm, config);
            }

        }
    }
}
