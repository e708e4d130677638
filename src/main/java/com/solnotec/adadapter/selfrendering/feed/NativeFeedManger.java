/*
 * Loads self-rendered feed ads. It first runs a bidding load when the configuration has a
 * self-rendered UBIX bidding source, and otherwise goes straight to the waterfall. loadNativeFeed
 * resets the per-request state, loadOther takes a start and end index from the base template, and
 * loadAd starts one reflection-created adapter per source in that range, each reporting through a
 * wrapper built by setFeedLoadListener. That wrapper decides the outcome: a bid result is priced
 * against the waterfall, the first waterfall success goes to the caller and fixes platformName,
 * and failures are counted until every waterfall source has failed. registerNativeView then binds
 * views through the adapter whose platform matches platformName.
 */
package com.solnotec.adadapter.selfrendering.feed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.evvolin.util.AndroidUtils;
import com.evvolin.util.ULog;
import com.solnotec.adadapter.UniteAdParams;
import com.solnotec.adadapter.selfrendering.INativeAdActionListener;
import com.solnotec.adadapter.selfrendering.InnerNativeAdActionListener;
import com.solnotec.adadapter.selfrendering.NativeAdBean;
import com.solnotec.adadapter.template.BaseAdTemplate;
import com.solnotec.bean.AdConstant.ADType;
import com.solnotec.bean.AdConstant.ErrorCode;
import com.solnotec.bean.ErrorInfo;
import com.solnotec.network.EventReporter;
import com.solnotec.network.ReportParams;
import com.solnotec.network.SdkInitializer;
import com.solnotec.network.UniteLoadCallbackListener;
import com.solnotec.pb.api.SdkConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class NativeFeedManger extends BaseAdTemplate {


    /**
     * One adapter per platform; each is replaced whenever loadAd starts that platform again, and
     * registerNativeView chooses among them by platformName.
     */
    private NativeFeedAdapter bdNativeFeedAdapter;
    private NativeFeedAdapter jdNativeFeedAdapter;
    private NativeFeedAdapter ksNativeFeedAdapter;
    private NativeFeedAdapter ubixNativeFeedAdapter;

    private String logTag = "-------NFeedAd_in";

    /*竞价 UBix 配置*/
    private SdkConfig ubixConfig;
    /**
     * The current request's caller listener. Wrappers read this field when a result arrives, not
     * when they were built, so it always points at the latest request.
     */
    private INativeFeedLoadCallbackListener loadListener;

    /**
     * Counts failures outside bidding for the current request; when it equals the number of
     * waterfall sources, the request fails. loadNativeFeed resets it to 0.
     */
    public int loadFailedTimes = 0;
    /**
     * Empty until the first waterfall success. Once set, it keeps later successes and errors from
     * reaching the caller, and it selects the adapter in registerNativeView.
     */
    private volatile String platformName = "";
    /**
     * True only while the bidding load started by loadNativeFeed is pending; the first result or
     * error for it clears the flag.
     */
    private boolean isBidding = false;
    /**
     * Holds the ads from the bidding load; element 0 gives the bid price, and the list is shown
     * directly if its slot comes up in the waterfall.
     */
    private List<NativeAdBean> biddingList = new ArrayList<>();


    public NativeFeedManger(Activity context) {
        this.mActivity = context;
    }


    /**
     * Runs only after biddingList received a non-empty result. If there is no waterfall, or the
     * bid price is at least the first waterfall source's price, the bid ads are shown at once.
     * Otherwise a copy of ubixConfig carrying the bid price is added, and the list is sorted
     * highest price first; for example, prices 500 and 300 with a bid of 400 become 500, 400, 300.
     * Loading then continues through the waterfall.
     */
    private void biddingSort(UniteAdParams params) {
        SdkConfig builder = ubixConfig.toBuilder().setBidPrice(biddingList.get(0).price).build();
        // A static field of ReportParams; loadNativeFeed sets it back to 0 at the start of each
        // request.
        ReportParams.bidPrice = biddingList.get(0).price;
        if (loadConfig.waterfallSources.size() == 0 || biddingList.get(0).price >= loadConfig.waterfallSources.get(0).getBidPrice()) {
            showLog(logTag, " 直接展示 bidding ");
            // isBidding is already false here, so the new wrapper takes the normal success path.
            setFeedLoadListener(params).nativeAdLoad(biddingList);
        } else {
            showLog(logTag, " 进行 bidding比价 --- bidding 价格 " + biddingList.get(0).price + "----最高价格" + loadConfig.waterfallSources.get(0).getBidPrice());
            loadConfig.waterfallSources.add(builder);
            Collections.sort(loadConfig.waterfallSources, new Comparator<SdkConfig>() {
                @Override
                public int compare(SdkConfig o1, SdkConfig o2) {
                    return (int) (o2.getBidPrice() - o1.getBidPrice());
                }
            });
            loadOther(params);
        }
    }


    /**
     * The adapter's isFirst flag is copied into the inherited isClickAd or isShowAd just before
     * clickEvent or onAdExposureEvent is called.
     */
    private InnerNativeAdActionListener getNativeAdActionListener(INativeAdActionListener callback) {
        return new InnerNativeAdActionListener() {
            @Override
            public void nativeAdClick(View view, boolean isFirst) {
                showLog(logTag, "------是否第一次点击 " + isFirst);
                isClickAd = isFirst;
                clickEvent();
                if (callback != null) callback.nativeAdClick(view);
            }

            @Override
            public void nativeAdClose(View view) {
                if (sucessConfig != null && loadConfig.getStrategy() != null) {
                    showLog(logTag, "广告关闭 " + sucessConfig.getPlatformId().name());
                    EventReporter.getInstance(mActivity).trackEvent("click_md_ad_interaction",
                            ReportParams.withClickTrigger(mActivity, requestId, loadConfig.getStrategy(),
                                    sucessConfig, "close"));
                }
                if (callback != null) callback.nativeAdClose(view);
            }

            @Override
            public void nativeAdExposure(boolean isFirst) {
                showLog(logTag, "-----nativeAdExposure--是否第一次曝光 " + isFirst);
                isShowAd = isFirst;
                onAdExposureEvent();
                if (callback != null) callback.nativeAdExposure();
            }
        };
    }

    /**
     * Each platform loader follows the same pattern. If adapter creation or the load call throws,
     * the error is routed through a new wrapper's onError, so it counts as a source failure just
     * like an error reported by an adapter.
     */
    private void loadBDNatveFeed(UniteAdParams adParams) {

        try {
            String aClassName = "com.solnotec.d.b.b";
            Class<?> aClass = Class.forName(aClassName);
            bdNativeFeedAdapter = (NativeFeedAdapter) aClass.newInstance();
            bdNativeFeedAdapter.loadFeedAd(mActivity, adParams, setFeedLoadListener(adParams));
        } catch (Exception e) {
            if (isCanCallback(setFeedLoadListener(adParams))) {
                setFeedLoadListener(adParams).onError(new ErrorInfo(-1, "请检查是否配置该类型广告", "", "dataError"));
            }

            e.printStackTrace();
        }

    }

    private void loadJDNatveFeed(UniteAdParams adParams) {

        try {
            String aClassName = "com.solnotec.d.e.c";
            Class<?> aClass = Class.forName(aClassName);
            jdNativeFeedAdapter = (NativeFeedAdapter) aClass.newInstance();
            jdNativeFeedAdapter.loadFeedAd(mActivity, adParams, setFeedLoadListener(adParams));
        } catch (Exception e) {
            if (isCanCallback(setFeedLoadListener(adParams))) {
                setFeedLoadListener(adParams).onError(new ErrorInfo(-1, "请检查是否配置该类型广告", "", "dataError"));
            }
            e.printStackTrace();
        }

    }

    private void loadKSNatveFeed(UniteAdParams adParams) {

        try {
            String aClassName = "com.solnotec.d.f.d";
            Class<?> aClass = Class.forName(aClassName);
            ksNativeFeedAdapter = (NativeFeedAdapter) aClass.newInstance();
            ksNativeFeedAdapter.loadFeedAd(mActivity, adParams, setFeedLoadListener(adParams));
        } catch (Exception e) {
            if (isCanCallback(setFeedLoadListener(adParams))) {
                setFeedLoadListener(adParams).onError(new ErrorInfo(-1, "请检查是否配置该类型广告", "", "dataError"));
            }
            e.printStackTrace();
        }
    }

    /**
     * Serves both the bidding load and UBIX waterfall sources; the isBidding flag at result time
     * decides which path the wrapper takes.
     */
    private void loadUbix(UniteAdParams adParams) {

        try {
            String aClassName = "com.solnotec.splash.UbixNativeFeedAdapter";
            Class<?> aClass = Class.forName(aClassName);
            ubixNativeFeedAdapter = (NativeFeedAdapter) aClass.newInstance();
            ubixNativeFeedAdapter.loadFeedAd(mActivity, adParams, setFeedLoadListener(adParams));
        } catch (Exception e) {
            if (isCanCallback(setFeedLoadListener(adParams))) {
                setFeedLoadListener(adParams).onError(new ErrorInfo(-1, "请检查是否配置该类型广告", "", "dataError"));
            }
            e.printStackTrace();
        }

    }

    /**
     * Builds a new wrapper on each call that keeps only adParams. All the state it reads or
     * changes lives in the manager, so every wrapper of a request shares it.
     */
    private INativeFeedLoadCallbackListener setFeedLoadListener(UniteAdParams adParams) {

        return new INativeFeedLoadCallbackListener() {
            @Override
            public void nativeAdLoad(List<NativeAdBean> nativeAd) {
                // A null or empty list is ignored: it reaches neither the caller nor the failure
                // count.
                if (nativeAd != null && nativeAd.size() > 0) {
                    if (isBidding) {
                        isBidding = false;
                        biddingList.addAll(nativeAd);
                        biddingSort(adParams);
                    } else {
                        showLog(logTag, "加载成功 " + nativeAd.get(0).platformName + " placementId: " + nativeAd.get(0).placementId);
                        if (nativeAd.size() > 0) {
                            // Only the first success, while platformName is still empty, reaches
                            // the caller; later successes from other sources in the same range are
                            // just recorded.
                            if (TextUtils.isEmpty(platformName)) {
                                NativeAdBean adBean = nativeAd.get(0);
                                addRedirectShowSuccEvent(adBean.platformName + "slotIdTag" + adBean.placementId);
                                EventReporter.getInstance(mActivity).trackEvent("status_md_request_succ",
                                        ReportParams.withStatus(mActivity, requestId, loadConfig.getStrategy(),
                                                sucessConfig, 0, startTime));
                                platformName = nativeAd.get(0).platformName;
                                if (isCanCallback(loadListener)) {
                                    loadListener.nativeAdLoad(nativeAd);
                                }

                                // When the shown ad is not from ubixConfig's slot and bid ads are
                                // held, the bid ad is also recorded as a success event.
                                if (ubixConfig != null && !nativeAd.get(0).placementId.equals(ubixConfig.getSlotId())) {
                                    if (biddingList.size() > 0) {
                                        addRedirectSuccEvent(biddingList.get(0).platformName + "slotIdTag" + biddingList.get(0).placementId);
                                    }
                                }
                            } else {
                                NativeAdBean adBean = nativeAd.get(0);
                                addRedirectSuccEvent(adBean.platformName + "slotIdTag" + adBean.placementId);
                            }
                        } else {
                            if (isCanCallback(loadListener))
                                loadListener.onError(new ErrorInfo(-1, "信息流无广告"));
                        }

                    }
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                showLog(logTag, "加载失败 " + errorInfo.platformName + " " + errorInfo.errorMsg);
                // After a success, errors from the other sources are dropped. renderError and
                // sdkNotSupport come from loadAd itself, so they skip the fail event but still
                // count toward the failures below.
                if (!TextUtils.isEmpty(platformName)) return;
                if (errorInfo.code != ErrorCode.renderError && errorInfo.code != ErrorCode.sdkNotSupport) {
                    addRedirectFailEvent(errorInfo);
                }
                // A failed bid falls straight through to the waterfall, or ends the request when
                // there is no waterfall, and does not count toward loadFailedTimes.
                if (isBidding) {
                    isBidding = false;
                    if (loadConfig != null && loadConfig.waterfallSources.size() == 0) {
                        if (isCanCallback(loadListener)) {
                            addAllFailed(errorInfo);
                            loadListener.onError(errorInfo);
                        }
                    } else {
                        loadOther(adParams);
                    }
                } else {
                    // For example, with 3 waterfall sources, the third failure makes
                    // loadFailedTimes equal 3 and the caller gets that error. After the first or
                    // second failure, isShouldLoadWaterfull decides whether loadOther starts
                    // another range.
                    loadFailedTimes++;
                    concurrentFailedTimes++;
                    if (loadConfig != null && loadConfig.waterfallSources.size() == loadFailedTimes) {
                        if (isCanCallback(loadListener)) {
                            addAllFailed(errorInfo);
                            loadListener.onError(errorInfo);
                        }
                    } else {
                        // 失败的时候再次发送
                        if (isShouldLoadWaterfull()) loadOther(adParams);
                    }
                }
            }

        };
    }

    /**
     * Covers indexes start to end minus one. Each source's slot id is written into the shared
     * adParams just before its load, so each load receives the slot of its own source. A UBIX
     * source whose slot matches ubixConfig is answered with the held bid ads instead of a new
     * load. Unsupported platforms and sources that are not self-rendered go to the wrapper's
     * onError, so they count as failures; a source that is not self-rendered never reaches
     * timesAdd.
     */
    public void loadAd(int start, int end, UniteAdParams adParams) {
        for (int i = start; i < end; i++) {
            if (isOutOfRange(i)) return;
            SdkConfig config = loadConfig.waterfallSources.get(i);
            adParams.placementId = config.getSlotId();
            showLog(logTag, "第" + (concurrentLoad + 1) + "次加载 " + config.getPlatformId().name() + " 价格 " + config.getBidPrice() + " 广告位： " + config.getSlotId());
            boolean isGDT = config.getRenderMethod() == renderSelf;
            if (isGDT) {
                if (SdkConfig.Platform.KUAISHOU.equals(config.getPlatformId())) {
                    loadKSNatveFeed(adParams);
                } else if (SdkConfig.Platform.JINGMEI.equals(config.getPlatformId())) {
                    loadJDNatveFeed(adParams);
                } else if (SdkConfig.Platform.BAIDU.equals(config.getPlatformId())) {
                    loadBDNatveFeed(adParams);
                } else if (SdkConfig.Platform.UBIX.equals(config.getPlatformId()) && ubixConfig != null && config.getSlotId().equals(ubixConfig.getSlotId()) && biddingList.size() > 0) {
                    showLog(logTag, "------直接展示展示UBix");
                    setFeedLoadListener(adParams).nativeAdLoad(biddingList);
                    // timesAdd receives null on this path and on the unsupported path.
                    config = null;
                } else if (SdkConfig.Platform.UBIX.equals(config.getPlatformId())) {
                    loadUbix(adParams);
                } else {
                    setFeedLoadListener(adParams).onError(new ErrorInfo(ErrorCode.sdkNotSupport, "当前版本不支持", config.getPlatformId().name()));
                    config = null;
                }
                timesAdd(config);
            } else {
                setFeedLoadListener(adParams).onError(new ErrorInfo(ErrorCode.renderError, "请检查渲染方式是否匹配", config.getPlatformId().name()));
            }
        }
    }


    /**
     * Resets all per-request state first, because one manager can serve several requests, then
     * reports a monitor event under a new requestId, using the placement id or UNKNOWN when it is
     * empty. The reset and the event come before the isClose check, so they happen even for a
     * request that is then stopped.
     */
    public void loadNativeFeed(UniteAdParams adParams, INativeFeedLoadCallbackListener callback) {
        platformName = "";
        isBidding = false;
        loadFailedTimes = 0;
        ubixConfig = null;
        ReportParams.bidPrice = 0L;
        loadListener = callback;
        biddingList = new ArrayList<>();
        requestId = UUID.randomUUID().toString().replace("-", "");
        Map<String, String> params = ReportParams.buildStatusParams("monitor_ad_request", requestId, "2_native", TextUtils.isEmpty(adParams.placementId) ? "UNKNOWN" : adParams.placementId);
        EventReporter.getInstance(AndroidUtils.getContext()).trackEvent("monitor_md", params);
        if (isClose(callback)) return;
        if (SdkInitializer.status == 1 && !isInit()) {
            rertyInit(new UniteLoadCallbackListener() {
                @Override
                public void onSuccess() {
                    // Re-entering resets the state again and creates a second requestId.
                    loadNativeFeed(adParams, callback);
                }

                @Override
                public void onError(int code, String message) {
                    showInitError(callback);
                }
            });
            return;
        }
        init(ADType.feed, adParams.placementId);
        adParams.adNum = 1; // 信息流只支持一次加载一个
        // If several sources are self-rendered UBIX bidding sources, the last one in the list is
        // used.
        if (loadConfig.biddingSources.size() > 0) {
            for (int i = 0; i < loadConfig.biddingSources.size(); i++) {
                if (SdkConfig.Platform.UBIX.equals(loadConfig.biddingSources.get(i).getPlatformId()) && loadConfig.biddingSources.get(i).getRenderMethod() == renderSelf) {
                    ubixConfig = loadConfig.biddingSources.get(i);
                }
            }
        }

        // This stops the request only when both lists are empty; a bidding source on another
        // platform with no waterfall gets past this check.
        if (loadConfig.waterfallSources.size() == 0 && loadConfig.biddingSources.size() == 0) {
            noEnableConfig(callback);
            return;
        }

        // ubixConfig is set only when this request's placement has a UBIX self-render bidding
        // source.
        if (ubixConfig == null) {
            ULog.e(logTag, "--------无Biding 加载瀑布流广告 ");
            loadOther(adParams);
        } else {
            timesAdd(ubixConfig);
            ULog.eNoClassName(logTag, "--------加载Biding Ubix 瀑布流并发数： " + loadConfig.concurrentCount);
            adParams.placementId = ubixConfig.getSlotId();
            // The flag is set before loadUbix, because the wrapper reads it when the result
            // arrives; the bid then runs on ubixConfig's slot.
            isBidding = true;
            loadUbix(adParams);
        }

    }


    /**
     * getStartAndEnd runs first, so loadAd reads the inherited start and end fields after it has
     * run.
     */
    public void loadOther(UniteAdParams adParams) {
        getStartAndEnd();
        loadAd(start, end, adParams);
    }


    /**
     * Calls loadAd2 on jdNativeFeedAdapter only, then drops this manager's activity reference.
     */
    public void onDestroy() {

        if (jdNativeFeedAdapter != null) {
            jdNativeFeedAdapter.loadAd2();
        }
        if (mActivity != null) {
            mActivity = null;
        }
    }


    /**
     * platformName holds the name() of a Platform constant taken from the winning ad, so at most
     * the matching adapter binds; before any success, nothing is bound. random is passed to
     * bindNativeView unchanged.
     */
    public void registerNativeView(int random, final ViewGroup container, final List<View> clickViews, final List<View> creativeViews, final INativeAdActionListener callback) {
        showLog(logTag, "-----registerNativeView " + platformName);
        if (jdNativeFeedAdapter != null && SdkConfig.Platform.JINGMEI.name().equals(platformName)) {
            jdNativeFeedAdapter.bindNativeView(random, container, clickViews, creativeViews, getNativeAdActionListener(callback));
        }
        if (ksNativeFeedAdapter != null && SdkConfig.Platform.KUAISHOU.name().equals(platformName))
            ksNativeFeedAdapter.bindNativeView(random, container, clickViews, creativeViews, getNativeAdActionListener(callback));
        if (bdNativeFeedAdapter != null && SdkConfig.Platform.BAIDU.name().equals(platformName))
            bdNativeFeedAdapter.bindNativeView(random, container, clickViews, creativeViews, getNativeAdActionListener(callback));
        if (ubixNativeFeedAdapter != null && SdkConfig.Platform.UBIX.name().equals(platformName))
            ubixNativeFeedAdapter.bindNativeView(random, container, clickViews, creativeViews, getNativeAdActionListener(callback));
    }


}
