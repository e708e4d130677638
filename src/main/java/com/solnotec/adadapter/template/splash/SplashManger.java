/*
 * Runs one splash-ad request. loadSplash with explicit params creates a request id and reports the
 * request; the two-argument loadSplash starts the timeout, retries SDK init when needed, then
 * loads bidding sources first or the waterfall directly. Each platform adapter is created by
 * reflection from a class name and loaded with a fresh ListenerWrapper, whose callbacks return to
 * this manager to advance the waterfall, record the winner and report events. A winning bid is
 * shown at once when it beats the first waterfall price; otherwise it is inserted into the
 * waterfall by price. A Timer-backed TimeoutTask ends the request with a timeout error unless an
 * exposure or the final error cancels it first.
 */
package com.solnotec.adadapter.template.splash;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.evvolin.util.AndroidUtils;
import com.solnotec.adadapter.UniteAdParams;
import com.solnotec.adadapter.template.BaseAdTemplate;
import com.solnotec.bean.AdConstant.ADType;
import com.solnotec.bean.AdConstant.ErrorCode;
import com.solnotec.bean.ErrorInfo;
import com.solnotec.bean.SDKStatus;
import com.solnotec.bidding.bean.BidItem;
import com.solnotec.network.EventReporter;
import com.solnotec.network.ReportParams;
import com.solnotec.network.SdkInitializer;
import com.solnotec.network.UniteLoadCallbackListener;
import com.solnotec.pb.api.SdkConfig;
import com.solnotec.util.PrefsUtil;
import com.solnotec.util.ScreenUtil;
import com.solnotec.util.ThreadUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 开屏广告加载类，负责调用adapter创建广告bean对象
 */
public class SplashManger extends BaseAdTemplate {
    /**
     * Package-visible so that ListenerWrapper.clearHuaweiView can tell whether a HUAWEI adapter
     * was created for this request.
     */
    AbstractSplashAdapter huaweiSplashAd;
    /**
     * This flag is static, so the timeout state is shared by every SplashManger instance.
     * TimeoutRunnable sets it, loadSplash clears it, and ListenerWrapper drops exposure, success
     * and error events while it is true.
     */
    public static boolean isSplashTimeout = false;
    /**
     * These adapters are kept in fields so that onDestroy can call loadAd2 on each one that was
     * created.
     */
    private AbstractSplashAdapter jdSplashAd, spareSplashAd, sigmobSplashAd, ttSplashAd, baiduSplashAd;
    /**
     * Shared params object. It is set by loadSplash with explicit params, or built on the first
     * waterfall load; its placementId is then overwritten for each source.
     */
    UniteAdParams adParams;

    /**
     * Child count of the container when loading starts; it is passed to every adapter load and to
     * bidding.
     */
    private int childCount = 0;
    /**
     * Set when concurrentCount had to be lowered to the size of the waterfall.
     */
    private boolean concurrencyClamped;
    /**
     * One Timer per manager. cancelTimeout cancels the whole timer, not just the task.
     */
    private final Timer timer;
    private TimerTask timeoutTask;

    /**
     * Bidding winner whose price did not beat the first waterfall entry. When loadAdRange reaches
     * the waterfall entry with the same platform and slot id, this bid is shown instead of loading
     * that source again.
     */
    private BidItem biddingResult;

    /**
     * 请求成功的那个广告平台
     */
    String successPlatform = "";
    /**
     * 是否上报过请求成功
     */
    boolean hasReportedSuccess = false;
    /**
     * Set by ExposureRunnable and read by TimeoutRunnable, so the timeout is skipped once an ad
     * has been shown.
     */
    final AtomicBoolean isExposed = new AtomicBoolean(false);

    boolean isClicked = false;

    public SplashManger(Activity context) {
        // Creating the Timer starts its background thread; cancelTimeout, which onDestroy also
        // calls, is what ends it.
        this.timer = new Timer();
        this.logTag = "------SplashManager_in";
        this.mActivity = context;
    }

    /**
     * 取消超时的task
     */
    final void cancelTimeout() {
        // Called on exposure, on the final waterfall error and from onDestroy. Exceptions are only
        // printed.
        try {
            if (timeoutTask != null) {
                timeoutTask.cancel();
            }
            timer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads waterfall entries from start (inclusive) to end (exclusive), e.g. start 0 and end 2
     * load indexes 0 and 1. It stops early when isOutOfRange or isCanCallback says so.
     * Configuration problems are reported through a new wrapper's onError, which may in turn load
     * the next batch.
     */
    private void loadAdRange(int start, int end, ViewGroup adContainer, SplashEventListener listener) {
        SdkConfig sdkConfig;
        for (int i = start; i < end; i++) {
            if (isOutOfRange(i)) return;
            if (!isCanCallback(listener)) {
                return;
            }

            sdkConfig = loadConfig.waterfallSources.get(i);

            // On first use adParams is built with a 3-second show time and the screen size in dp;
            // later passes only refresh parallelTimeout.
            if (this.adParams == null) {
                this.adParams = new UniteAdParams.Builder()
                        .showTime(3)
                        .parallelTimeout(loadConfig.parallelTimeout)
                        .setWidth(ScreenUtil.px2dp(ScreenUtil.getScreenWidth(mActivity)))
                        .setHeight(ScreenUtil.px2dp(ScreenUtil.getScreenHeight(mActivity))).build();
            } else {
                this.adParams.parallelTimeout = (loadConfig.parallelTimeout);
            }
            // placementId is overwritten with each source's slot id before that source loads, so
            // the adapter reads its own slot from the shared params.
            this.adParams.placementId = (sdkConfig.getSlotId());

            String tag = this.logTag;
            int num = this.concurrentLoad + 1;
            StringBuilder append = new StringBuilder("第 ").append(num).append(" 次加载瀑布流 ---平台 ")
                    .append(sdkConfig.getPlatformId().name()).append(" 价格 ").append(sdkConfig.getBidPrice()).append(" 并发数： ")
                    .append(loadConfig.concurrentCount).append(" ID: ").append(sdkConfig.getSlotId());
            showLog(tag, append.toString());
            // Only sources whose render method equals renderTemp and whose platform SDKStatus
            // reports as loadable reach an adapter. Every other source falls through to the -3000
            // configuration error below.
            if (sdkConfig.getRenderMethod() == renderTemp) {
                if (isPlatformLoadable(sdkConfig.getPlatformId())) {
                    // If this entry is the bidding winner inserted by showPrice, the stored bid is
                    // shown and the rest of the range is skipped.
                    if (biddingControl != null && biddingResult != null
                            && biddingResult.platformName.equals(sdkConfig.getPlatformId().name()) && sdkConfig.getSlotId().equals(biddingResult.config.getSlotId())) {
                        showLog(logTag, "展示bidding 中的广告 :" + biddingResult.platformName);
                        biddingControl.onBidLoaded(biddingResult);
                        return;
                    } else if (SdkConfig.Platform.KUAISHOU.equals(sdkConfig.getPlatformId())) {
                        loadKSSplash(adContainer, childCount, adParams, listener);
                    } else if (SdkConfig.Platform.JINGMEI.equals(sdkConfig.getPlatformId())) {
                        loadJDSplash(adContainer, childCount, adParams, listener);
                    } else if (SdkConfig.Platform.BAIDU.equals(sdkConfig.getPlatformId())) {
                        loadBDSplash(adContainer, childCount, adParams, listener);
                    } else if (SdkConfig.Platform.PANGLE.equals(sdkConfig.getPlatformId())) {
                        loadTTSplash(adContainer, childCount, adParams, listener);
                    } else if (SdkConfig.Platform.UBIX.equals(sdkConfig.getPlatformId())) {
                        loadCommonUbixSplash(adContainer, childCount, adParams, listener);
                    } else if (SdkConfig.Platform.ADHUB.equals(sdkConfig.getPlatformId())) {
                        loadCommonAdhubSplash(adContainer, childCount, adParams, listener);
                    } else if (SdkConfig.Platform.HUAWEI.equals(sdkConfig.getPlatformId())) {
                        loadHuaweiSplash(adContainer, childCount, adParams, listener);
                    } else if (SdkConfig.Platform.SIGMOB.equals(sdkConfig.getPlatformId())) {
                        loadSigmobSplash(adContainer, childCount, adParams, listener);
                    } else if (SdkConfig.Platform.GDT.equals(sdkConfig.getPlatformId())) {
                        loadGdtSplash(adContainer, childCount, adParams, listener);
                    } else {
                        // An unrecognised platform reports sdkNotSupport through a new wrapper,
                        // and the continue skips timesAdd, so it is not counted as a started load.
                        ErrorInfo errorInfo1 = new ErrorInfo(ErrorCode.sdkNotSupport, "当前版本不支持", sdkConfig.getPlatformId().name());
                        SplashEventListener wrappedListener = setListener(adContainer, listener);
                        wrappedListener.onError(errorInfo1);
                        continue;
                    }
                    // timesAdd runs for every adapter load started, including one whose loader
                    // caught an exception and already reported an error.
                    timesAdd(sdkConfig);
                    continue;
                }
            }
            showLog(this.logTag, " 请检查相关配置是否正确，并检查相关sdk是否已经合入：" + sdkConfig.getPlatformId().name());
            ErrorInfo errorInfo1 = new ErrorInfo(-3000, "请检查相关配置是否正确，并检查相关sdk是否已经合入 ", sdkConfig.getPlatformId().name());
            setListener(adContainer, listener).onError(errorInfo1);
        }
    }

    private void loadBidding(ViewGroup adContainer, int childCount, SplashEventListener listener) {
        // Bidding runs over loadConfig.biddingSources, and its results come back through the
        // listener built by getBiddingListener.
        biddingControl.startBidding(loadConfig.biddingSources, adContainer, childCount,
                loadConfig.parallelTimeout, mActivity, getBiddingListener(adContainer, listener));
    }

    final void loadWaterfall(ViewGroup adContainer, SplashEventListener listener) {
        // getStartAndEnd updates the start and end fields before each batch. loadWaterfall is
        // called initially, after bidding, and from ListenerWrapper.onError to load the next
        // batch.
        getStartAndEnd();

        loadAdRange(start, end, adContainer, listener);
    }

    /**
     * 开启超时时间
     */
    private void startTimeout(SplashEventListener listener) {
        // The default limit is 7000 ms. A stored spSplashTotalTime above 500 ms replaces it, e.g.
        // 3000 gives a 3-second limit while 400 keeps 7000. If scheduling throws, the developer
        // listener gets a -1 error directly.
        int time = 7000;
        try {
            long ubixTotalTime = PrefsUtil.getLong(mActivity, "spSplashTotalTime");
            if (ubixTotalTime > 500) {
                time = (int) ubixTotalTime;
            }
            showLog(logTag, "-----忍耐时间开始--- " + time);
            this.timeoutTask = new TimeoutTask(this, listener);
            this.timer.schedule(timeoutTask, time);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                ErrorInfo errorInfo = new ErrorInfo(-1, "异常", "", "dataError");
                listener.onError(errorInfo);
            }
        }
    }

    /**
     * 检测平台是否可以加载
     */
    private boolean isPlatformLoadable(SdkConfig.Platform platform) {
        if (SDKStatus.isPlatformCanload(platform)) {
            return true;
        } else return false;
    }

    private void loadBiddingOrWaterfall(ViewGroup adContainer, SplashEventListener listener) {
        // Bidding sources take priority. The waterfall starts here only when there are none;
        // otherwise the bidding callbacks start it.
        if (loadConfig.biddingSources.size() > 0) {
            //优先加载bidding
            showLog(logTag, " 准备加载bidding 中的广告 ");
            loadBidding(adContainer, childCount, listener);
        } else {
            loadWaterfall(adContainer, listener);
        }
    }

    /**
     * bidding 结果回调
     */
    public SplashBiddingEventListener getBiddingListener(ViewGroup adContainer, SplashEventListener listener) {
        // All bidding callbacks share this one wrapper, and each callback forwards to it only
        // while isCanCallback allows.
        SplashEventListener listenerWrapper = setListener(adContainer, listener);
        return new SplashBiddingEventListener() {
            @Override
            public void showPrice(long price, BidItem bidItem) {
                showLog(logTag, "bidding 结果： 平台：" + bidItem.platformName + " 胜出价格：" + price);
                if (loadConfig != null && loadConfig.waterfallSources.size() > 0) {
                    showLog(logTag, "bidding  价格 " + price + " 瀑布流最高价 " + loadConfig.waterfallSources.get(0).getBidPrice());
                    // A bid strictly above the first waterfall entry's price is shown at once,
                    // e.g. 500 against 400. At 400 against 400 the bid is inserted into the
                    // waterfall instead.
                    if (price > loadConfig.waterfallSources.get(0).getBidPrice()) {
                        biddingControl.onBidLoaded(bidItem);
                    } else {
                        // The bid's config joins the waterfall, which is re-sorted highest price
                        // first, with the bid price used for entries of the winning platform. For
                        // example, prices 400 and 300 with a bid of 350 become 400, 350, 300, and
                        // loadWaterfall then reaches the bid in that order.
                        loadConfig.waterfallSources.add(bidItem.config);
                        biddingResult = bidItem;
                        Collections.sort(loadConfig.waterfallSources, new Comparator() {
                            @Override
                            public int compare(Object o1, Object o2) {
                                return compareByPrice((SdkConfig) o1, (SdkConfig) o2);
                            }

                            public int compareByPrice(SdkConfig o1, SdkConfig o2) {
                                if (bidItem.platformName.equals(o1.getPlatformId().name())) {
                                    return (int) (o2.getBidPrice() - price);
                                }
                                long o2Price;
                                if (bidItem.platformName.equals(o2.getPlatformId().name())) {
                                    o2Price = price;
                                } else {
                                    o2Price = o2.getBidPrice();
                                }
                                return (int) (o2Price - o1.getBidPrice());
                            }
                        });
                        loadWaterfall(adContainer, listener);
                    }
                } else {
                    // With no waterfall sources at all, the bid is shown regardless of price.
                    biddingControl.onBidLoaded(bidItem);
                }
            }

            @Override
            public void onAdDismiss(boolean done) {
                if (isCanCallback(listenerWrapper)) {
                    showLog(logTag, "bidding 广告关闭 ");
                    listenerWrapper.onAdDismiss(done);
                }
            }

            @Override
            public void onAdExposure() {
                if (isCanCallback(listenerWrapper)) {
                    showLog(logTag, "bidding 广告曝光 ");
                    listenerWrapper.onAdExposure();
                }
            }

            @Override
            public void onAdLoadSuccess(String platformName) {
                if (isCanCallback(listenerWrapper)) {
                    listenerWrapper.onAdLoadSuccess(platformName);
                }
            }

            @Override
            public void onAdClicked() {
                if (isCanCallback(listenerWrapper)) {
                    listenerWrapper.onAdClicked();
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (isCanCallback(listenerWrapper)) {
                    showLog(logTag, "bidding 结果失败： " + errorInfo.errorMsg);
                    // The failure is marked isBidding and given an empty slotId, so the wrapper
                    // does not count it as a waterfall failure or touch appIds. The waterfall then
                    // starts if it has sources.
                    errorInfo.isBidding = (true);
                    errorInfo.slotId = ("");
                    //开始加载瀑布流
                    listenerWrapper.onError(errorInfo);
                    if (loadConfig.waterfallSources.size() > 0) {
                        loadWaterfall(adContainer, listener);
                    }
                }
            }
        };
    }

    public void loadBDSplash(ViewGroup adContainer, int childCount, UniteAdParams adParams, SplashEventListener listener) {
        try {
            // Class.forName with newInstance sends a missing class, an instantiation failure or a
            // wrong type into the catch below. Only the BAIDU, JINGMEI, HUAWEI, SIGMOB and PANGLE
            // adapters are kept in fields for onDestroy.
            this.baiduSplashAd = (AbstractSplashAdapter) Class.forName("com.solnotec.d.b.g").newInstance();
            this.baiduSplashAd.load(this.mActivity, childCount, adParams, adContainer,
                    setListener(adContainer, listener));
        } catch (Exception e) {
            // isCanCallback is checked against the developer listener, and a wrapper is created
            // only to report the error.
            if (isCanCallback(listener)) {
                SplashEventListener wrappedListener = setListener(adContainer, listener);
                ErrorInfo errorInfo = new ErrorInfo(-1, "没有开通或配置百度 " + e.getMessage(),
                        "baidu", "dataError");
                wrappedListener.onError(errorInfo);
            }
            e.printStackTrace();
        }
    }

    /**
     * On failure this adapter reports an error to the listener while callbacks are allowed. The
     * same holds for the Ubix, GDT, Huawei and Sigmob loaders.
     */
    public void loadCommonAdhubSplash(ViewGroup adContainer, int childCount, UniteAdParams adParams, SplashEventListener listener) {
        try {
            AbstractSplashAdapter splashAdapter = (AbstractSplashAdapter) Class.forName("com.solnotec.d.a.b").newInstance();
            // setManager is called for the ADHUB, UBIX, GDT, HUAWEI and SIGMOB adapters, but not
            // for the BAIDU, JINGMEI, KUAISHOU or PANGLE ones.
            splashAdapter.setManager(this);
            splashAdapter.load(this.mActivity, childCount, adParams, adContainer,
                    setListener(adContainer, listener));
        } catch (Exception e) {
            if (isCanCallback(listener)) {
                setListener(adContainer, listener).onError(new ErrorInfo(-1, "没有开通或配置 " + e.getMessage(),
                        SdkConfig.Platform.ADHUB.name(), "dataError"));
            }
            e.printStackTrace();
        }
    }

    public void loadCommonUbixSplash(ViewGroup adContainer, int childCount, UniteAdParams adParams, SplashEventListener listener) {
        try {
            AbstractSplashAdapter splashAdapter = (AbstractSplashAdapter) Class.forName("com.solnotec.splash.SplashAdapter").newInstance();
            splashAdapter.setManager(this);
            splashAdapter.load(this.mActivity, childCount, adParams, adContainer,
                    setListener(adContainer, listener));
        } catch (Exception e) {
            if (isCanCallback(listener)) {
                setListener(adContainer, listener).onError(new ErrorInfo(-1, "没有开通或配置 " + e.getMessage(),
                        SdkConfig.Platform.UBIX.name(), "dataError"));
            }
            e.printStackTrace();
        }
    }

    public void loadGdtSplash(ViewGroup adContainer, int childCount, UniteAdParams adParams, SplashEventListener listener) {
        try {
            AbstractSplashAdapter splashAdapter = (AbstractSplashAdapter) Class.forName("com.solnotec.d.c.c").newInstance();
            splashAdapter.setManager(this);
            splashAdapter.load(this.mActivity, childCount, adParams, adContainer,
                    setListener(adContainer, listener));

        } catch (Exception e) {
            if (isCanCallback(listener)) {
                setListener(adContainer, listener).onError(new ErrorInfo(-1, "没有开通或配置 " + e.getMessage(),
                        SdkConfig.Platform.GDT.name(), "dataError"));
            }
            e.printStackTrace();
        }
    }

    public void loadHuaweiSplash(ViewGroup adContainer, int childCount, UniteAdParams adParams, SplashEventListener listener) {
        try {
            this.huaweiSplashAd = (AbstractSplashAdapter) Class.forName("com.solnotec.d.d.c").newInstance();
            this.huaweiSplashAd.setManager(this);
            this.huaweiSplashAd.load(this.mActivity, childCount, adParams, adContainer,
                    setListener(adContainer, listener));
        } catch (Exception e) {
            if (isCanCallback(listener)) {
                setListener(adContainer, listener).onError(new ErrorInfo(-1, "没有开通或配置 " + e.getMessage(),
                        SdkConfig.Platform.HUAWEI.name(), "dataError"));
            }
            e.printStackTrace();
        }
    }

    public void loadJDSplash(ViewGroup adContainer, int childCount, UniteAdParams adParams, SplashEventListener listener) {
        try {
            this.jdSplashAd = (AbstractSplashAdapter) Class.forName("com.solnotec.jdadapter.JdSplashAdapter").newInstance();
            this.jdSplashAd.load(this.mActivity, childCount, adParams, adContainer,
                    setListener(adContainer, listener));
        } catch (Exception e) {
            // This path reports only while callbacks are allowed, and it reports the
            // JINGMEI platform name.
            if (isCanCallback(listener)) {
                SplashEventListener wrappedListener = setListener(adContainer, listener);
                ErrorInfo errorInfo = new ErrorInfo(-1, "没有开通或配置京东" + e.getMessage(),
                        SdkConfig.Platform.JINGMEI.name(), "dataError");
                wrappedListener.onError(errorInfo);
            }
            e.printStackTrace();
        }
    }

    public void loadKSSplash(ViewGroup adContainer, int childCount, UniteAdParams adParams, SplashEventListener listener) {
        try {
            // This adapter is kept only in a local variable, so onDestroy has nothing to release
            // for it.
            AbstractSplashAdapter splashAdapter = (AbstractSplashAdapter) Class.forName("com.solnotec.kuaishou.KuaishouSplashAdapter").newInstance();
            splashAdapter.load(this.mActivity, childCount, adParams, adContainer,
                    setListener(adContainer, listener));
        } catch (Exception e) {
            if (isCanCallback(listener)) {
                SplashEventListener wrappedListener = setListener(adContainer, listener);
                ErrorInfo errorInfo = new ErrorInfo(-1, "没有开通或配置快手" + e.getMessage(),
                        SdkConfig.Platform.KUAISHOU.name(), "dataError");
                wrappedListener.onError(errorInfo);
            }
            e.printStackTrace();
        }
    }

    public void loadSigmobSplash(ViewGroup adContainer, int childCount, UniteAdParams adParams, SplashEventListener listener) {
        try {
            this.sigmobSplashAd = (AbstractSplashAdapter) Class.forName("com.solnotec.sigmob.SigmobSplashAdapter").newInstance();
            this.sigmobSplashAd.setManager(this);
            this.sigmobSplashAd.load(this.mActivity, childCount, adParams, adContainer,
                    setListener(adContainer, listener));
        } catch (Exception e) {
            if (isCanCallback(listener)) {
                setListener(adContainer, listener).onError(new ErrorInfo(-1, "没有开通或配置 " + e.getMessage(),
                        SdkConfig.Platform.SIGMOB.name(), "dataError"));
            }
            e.printStackTrace();
        }
    }

    /**
     * 加载开屏广告
     */
    public void loadSplash(final ViewGroup adContainer, final SplashEventListener listener) {
        if (isClose(listener)) return;

        // Per-request reset of the static timeout flag, the success-report flag and the shared
        // ReportParams.bidPrice. The timeout starts before init, so a slow init retry also counts
        // against the limit.
        isSplashTimeout = false;
        this.hasReportedSuccess = false;
        ReportParams.bidPrice = 0;
        startTimeout(listener);
        // Init is retried when SdkInitializer.status is 1 and isInit() is false. On success the
        // pending timeout task is cancelled and loadSplash runs again, scheduling a new one; on
        // failure the task is cancelled and showInitError reports to the developer.
        if (!(SdkInitializer.status != 1 || isInit())) {
            //初始化失败，重试
            Map<String, String> monitorContext = ReportParams.buildStatusWithCode("monitor_md_retry_launch", this.requestId, "1", this.adParams.placementId, "", "");
            EventReporter.getInstance(AndroidUtils.getContext()).trackEvent("monitor_md", monitorContext);
            this.rertyInit(new UniteLoadCallbackListener() {
                @Override
                public void onSuccess() {
                    Map<String, String> monitorContext = ReportParams.buildStatusWithCode("monitor_md_retry_launch_succ", requestId, "1", adParams.placementId, "", "");
                    EventReporter.getInstance(AndroidUtils.getContext()).trackEvent("monitor_md", monitorContext);
                    if (timeoutTask != null) timeoutTask.cancel();
                    loadSplash(adContainer, listener);
                }

                @Override
                public void onError(int code, String errMsg) {
                    Map<String, String> monitorContext = ReportParams.buildStatusWithCode("monitor_md_retry_launch_fail", requestId, "1", adParams.placementId, code + "", errMsg);
                    EventReporter.getInstance(AndroidUtils.getContext()).trackEvent("monitor_md", monitorContext);
                    if (timeoutTask != null) timeoutTask.cancel();
                    showInitError(listener);
                }
            });
            return;
        }
        init(ADType.splash, this.adParams.placementId);
        // The child count is captured before any ad view is added here, and every adapter receives
        // it.
        this.childCount = adContainer.getChildCount();
        // Concurrency is capped at the waterfall size, e.g. a concurrentCount of 5 with 3 sources
        // becomes 3.
        if (this.loadConfig.concurrentCount > this.loadConfig.waterfallSources.size()) {
            this.concurrencyClamped = true;
            this.loadConfig.concurrentCount = (this.loadConfig.waterfallSources.size());
        }
        showLog(logTag, " bidding 中的条数： " + this.loadConfig.biddingSources.size());
        // With neither waterfall nor bidding sources, the request ends through noEnableConfig
        // after a monitor_ad_request_fail event.
        if (this.loadConfig.waterfallSources.size() == 0 && this.loadConfig.biddingSources.size() == 0) {
            final Map<String, String> monitorContext = ReportParams.buildStatusParams("monitor_ad_request_fail", this.requestId, "1", this.adParams.placementId);
            EventReporter.getInstance(AndroidUtils.getContext()).trackEvent("monitor_md", monitorContext);
            noEnableConfig(listener);
        } else {
            // Loading always starts on the main thread; it is posted there when this method is
            // called from another thread.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                loadBiddingOrWaterfall(adContainer, listener);
            } else {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        loadBiddingOrWaterfall(adContainer, listener);
                    }
                });
            }
        }
    }

    public void loadSplash(UniteAdParams params, ViewGroup adContainer, SplashEventListener listener) {
        // The given params become adParams for the whole request. An empty placementId is reported
        // straight to the listener, but with a null listener the request goes ahead anyway.
        adParams = params;
        if (TextUtils.isEmpty(adParams.placementId) && listener != null) {
            ErrorInfo errorInfo = new ErrorInfo(-1, "没有设置广告位id");
            listener.onError(errorInfo);
            return;
        }
        // A UUID without its dashes gives a 32-character hex requestId that identifies this
        // request in every event.
        requestId = UUID.randomUUID().toString().replace("-", "");
        Map<String, String> monitorContext = ReportParams.buildStatusParams("monitor_ad_request", this.requestId, "1", this.adParams.placementId);
        EventReporter.getInstance(AndroidUtils.getContext()).trackEvent("monitor_md", monitorContext);
        loadSplash(adContainer, listener);
    }

    public void loadTTSplash(ViewGroup adContainer, int childCount, UniteAdParams adParams, SplashEventListener listener) {
        try {
            this.ttSplashAd = (AbstractSplashAdapter) Class.forName("com.solnotec.pangle.PangleSplashAdapter").newInstance();
            this.ttSplashAd.load(this.mActivity, childCount, adParams, adContainer,
                    setListener(adContainer, listener));
        } catch (Exception e) {
            if (isCanCallback(listener)) {
                SplashEventListener wrappedListener = setListener(adContainer, listener);
                ErrorInfo errorInfo = new ErrorInfo(-1, "没有开通或配置 " + e.getMessage(),
                        SdkConfig.Platform.PANGLE.name(), "dataError");

                wrappedListener.onError(errorInfo);
            }
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        // loadAd2 is called on each adapter kept in a field. Then the timer is stopped and the
        // Activity reference is dropped.
        if (this.jdSplashAd != null) {
            this.jdSplashAd.loadAd2();
        }
        if (this.spareSplashAd != null) {
            this.spareSplashAd.loadAd2();
        }
        if (this.baiduSplashAd != null) {
            this.baiduSplashAd.loadAd2();
        }
        if (this.huaweiSplashAd != null) {
            this.huaweiSplashAd.loadAd2();
        }
        if (this.sigmobSplashAd != null) {
            this.sigmobSplashAd.loadAd2();
        }
        if (this.ttSplashAd != null) {
            this.ttSplashAd.loadAd2();
        }
        cancelTimeout();
        this.mActivity = null;
    }

    public SplashEventListener setListener(ViewGroup adContainer, SplashEventListener loadAdContainerListener) {
        // A new ListenerWrapper is created on each call, so wrappers share state only through this
        // manager.
        return new ListenerWrapper(this, loadAdContainerListener, adContainer);
    }
}
