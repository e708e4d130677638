/*
 * Holds the per-request state and event-reporting helpers for an ad load that is driven by an
 * AdStrategyConfig of waterfall and bidding sources. init resets counters and flags, rebuilds
 * loadConfig from the init response and creates a BiddingManager, so it has to run before the
 * methods that dereference loadConfig. Waterfall sources are tried in batches of concurrentCount:
 * getStartAndEnd computes the current slice, and isShouldLoadWaterfull moves to the next slice
 * once a whole batch has failed. The reporting methods find the SdkConfig that a platform or slot
 * tag refers to, build parameters with ReportParams, merge any bidding price stored for that slot
 * and send the result through EventReporter.
 */
package com.solnotec.adadapter.template;

import android.app.Activity;
import android.text.TextUtils;

import com.evvolin.util.AndroidUtils;
import com.evvolin.util.ULog;
import com.solnotec.AdStrategyConfig;
import com.solnotec.UniteAdInitManger;
import com.solnotec.adadapter.IBaseListener;
import com.solnotec.bean.AdConstant;
import com.solnotec.bean.ErrorInfo;
import com.solnotec.bidding.BiddingManager;
import com.solnotec.network.EventReporter;
import com.solnotec.network.ReportParams;
import com.solnotec.network.SdkInitializer;
import com.solnotec.network.UniteLoadCallbackListener;
import com.solnotec.pb.api.SdkConfig;
import com.solnotec.util.PrefsUtil;
import com.solnotec.util.ThreadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class BaseAdTemplate {

    /**
     * Sources for the current request, rebuilt by every init call; null before the first one.
     */
    public AdStrategyConfig loadConfig;
    /**
     * Source that served the ad; clickEvent and onAdExposureEvent send their real events only
     * while this is non-null.
     */
    public SdkConfig sucessConfig;
    /**
     * Compared against the waterfall size in isShouldLoadWaterfull; reset to 0 by init.
     */
    public int loadFailedTimes = 0;
    /**
     * Failures within the current batch; when it reaches concurrentCount, isShouldLoadWaterfull
     * advances the batch and resets it.
     */
    public int concurrentFailedTimes = 0;
    /**
     * Half-open slice [start, end) of waterfallSources for the current batch, as computed by
     * getStartAndEnd.
     */
    protected int start, end;
    protected BiddingManager biddingControl;
    public Activity mActivity;
    protected int renderSelf = 1, renderTemp = 2;
    public String requestId;
    public long startTime = 0;
    /**
     * Zero-based index of the current waterfall batch.
     */
    protected int concurrentLoad = 0;
    public String logTag = "------";
    public AtomicBoolean isCallBackSuccess = new AtomicBoolean(false);
    /**
     * Slot ids of the sources whose start was reported through timesAdd; init does not clear this
     * list.
     */
    public List<String> appIds = new ArrayList<>();
    /**
     * Set on the first exposure or click; both branches send the same event, so the flag only
     * records that the event has happened.
     */
    protected volatile boolean isShowAd = false;
    protected volatile boolean isClickAd = false;

    /**
     * Maps a bidding slot id to its price string; read by mergeBidEcpm and mergeDismissEcpm and
     * cleared by init.
     */
    public HashMap<String, String> biddingSlotIdandPrice = new HashMap<>();

    /**
     * Matches the source by comparing the platform id string with errorInfo.platformName. When
     * both lists match, the bidding source wins because the second loop always runs. Any exception
     * is swallowed.
     */
    public void addAllFailed(ErrorInfo errorInfo) {
        try {
            if (null == loadConfig) {
                return;
            }
            SdkConfig sdkConfig = null;
            for (int i = 0; i < loadConfig.waterfallSources.size(); i++) {
                if (loadConfig.waterfallSources.get(i).getPlatformId().toString().equals(errorInfo.platformName)) {
                    sdkConfig = loadConfig.waterfallSources.get(i);
                    break;
                }
            }
            for (int i = 0; i < loadConfig.biddingSources.size(); i++) {
                if (loadConfig.biddingSources.get(i).getPlatformId().toString().equals(errorInfo.platformName)) {
                    sdkConfig = loadConfig.biddingSources.get(i);
                    break;
                }
            }

            showLog(logTag, "" + errorInfo.toString());
            Map<String, String> kvs = ReportParams
                    .withStatus(mActivity, requestId, loadConfig.getStrategy(), sdkConfig, 0, startTime);
            EventReporter.getInstance(mActivity).trackEvent("status_md_request_fail", kvs);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Matches by slot id only. Waterfall sources are searched first, and bidding sources only when
     * no waterfall slot matched; an empty slotId never matches anything.
     */
    public void addRedirectFailEvent(ErrorInfo errorInfo) {
        try {
            if (null == loadConfig) {
                return;
            }
            SdkConfig sdkConfig = null;
            String platformName = errorInfo.platformName;
            String slotId = errorInfo.slotId;
            showLog("-------addRedirectFailEvent", " slotId " + slotId);

            for (int i = 0; i < loadConfig.waterfallSources.size(); i++) {
                if (!TextUtils.isEmpty(slotId) && slotId.equals(loadConfig.waterfallSources.get(i).getSlotId())) {
                    sdkConfig = loadConfig.waterfallSources.get(i);
                    break;
                }

            }

            for (int j = 0; j < loadConfig.biddingSources.size(); j++) {
                if (sdkConfig == null) {
                    if (!TextUtils.isEmpty(slotId) && slotId.equals(loadConfig.biddingSources.get(j).getSlotId())) {
                        sdkConfig = loadConfig.biddingSources.get(j);
                        break;
                    }
                }
            }


            showLog(logTag, "" + sdkConfig.getPlatformId().name() + " " + sdkConfig.getSlotId());

            Map<String, String> kvs = ReportParams
                    .withFailure(mActivity, requestId, loadConfig.getStrategy(), sdkConfig, errorInfo.code,
                            errorInfo.errorMsg, startTime);

            // Adds the bid price only when this slot has an entry in biddingSlotIdandPrice.
            mergeBidEcpm(slotId, kvs);

            EventReporter.getInstance(mActivity).trackEvent("status_md_redirect_fail", kvs);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the tag into a platform and a slot: "PslotIdTag12" gives "P" and "12". "PslotIdTag"
     * splits into a single piece, so the whole tag is used as the platform name. Sources are
     * matched by enum name(). With an empty slot id, the first source of that platform wins.
     * sucessConfig is cleared first, so a stale source from an earlier call cannot survive.
     */
    public void addRedirectShowSuccEvent(String sourceTag) {
        try {
            String platformName = "";
            String slotId = "";
            sucessConfig = null;
            // sourceTag is either a platform name or "<platform>slotIdTag<slotId>" / "<platform>biddingTag<slotId>"
            if (sourceTag.contains("slotIdTag") && sourceTag.split("slotIdTag").length > 1) {

                platformName = sourceTag.split("slotIdTag")[0];
                slotId = sourceTag.split("slotIdTag")[1];

            } else if (sourceTag.contains("biddingTag") && sourceTag.split("biddingTag").length > 1) {
                platformName = sourceTag.split("biddingTag")[0];
                slotId = sourceTag.split("biddingTag")[1];

            } else {
                platformName = sourceTag;
            }


            for (int i = 0; i < loadConfig.waterfallSources.size(); i++) {
                if (platformName.equals(loadConfig.waterfallSources.get(i).getPlatformId().name())) {

                    if (TextUtils.isEmpty(slotId) || loadConfig.waterfallSources.get(i).getSlotId()
                            .equals(slotId)) {
                        sucessConfig = loadConfig.waterfallSources.get(i);
                        break;
                    }
                }
            }

            for (int i = 0; i < loadConfig.biddingSources.size(); i++) {

                if (null == sucessConfig) {
                    if (platformName.equals(loadConfig.biddingSources.get(i).getPlatformId().name())) {
                        if (TextUtils.isEmpty(slotId) || loadConfig.biddingSources.get(i).getSlotId()
                                .equals(slotId)) {
                            sucessConfig = loadConfig.biddingSources.get(i);
                            break;
                        }
                    }
                }
            }
            // A missing source is reported to monitoring, but the success event below is still
            // sent with a null config.
            if (sucessConfig == null) {
                Map<String, String> logMap = ReportParams
                        .buildTaggedParams("monitor_redirectconfig_null", requestId, "1", sourceTag);
                EventReporter.getInstance(AndroidUtils.getContext()).trackEvent("monitor_md", logMap);
            }
            // For bidding tags the source is resolved for later click and exposure events, but no
            // redirect success event is sent here.
            if (sourceTag.contains("biddingTag")) {
                return;
            }

            showLog(logTag, "" + platformName + "" + slotId + " " + (sucessConfig != null));

            Map<String, String> kvs = ReportParams
                    .withStatusDuration(mActivity, requestId, loadConfig.getStrategy(), sucessConfig, 200, startTime);
            if (null != sucessConfig) {
                mergeBidEcpm(sucessConfig.getSlotId(), kvs);
            }
            EventReporter.getInstance(mActivity).trackEvent("status_md_redirect_succ", kvs);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bidding tags return before any lookup, so sucessConfig is left untouched. Here sucessConfig
     * is only filled when it is still null, so an earlier show-success result is kept. The local
     * sdkConfig takes the bidding match over the waterfall match, because the bidding loop always
     * runs.
     */
    public void addRedirectSuccEvent(String sourceTag) {
        try {

            String platformName = "";
            String slotId = "";
            if (sourceTag.contains("slotIdTag") && sourceTag.split("slotIdTag").length > 1) {

                platformName = sourceTag.split("slotIdTag")[0];
                slotId = sourceTag.split("slotIdTag")[1];


            } else if (sourceTag.contains("biddingTag")) {
                return;
            } else {
                platformName = sourceTag;
            }

            SdkConfig sdkConfig = null;

            showLog(logTag, " addRedirectSuccEvent 加载成功 ： " + platformName);
            for (int i = 0; i < loadConfig.waterfallSources.size(); i++) {
                if (platformName.equals(loadConfig.waterfallSources.get(i).getPlatformId().name())) {
                    if (TextUtils.isEmpty(slotId) || loadConfig.waterfallSources.get(i).getSlotId()
                            .equals(slotId)) {
                        sdkConfig = loadConfig.waterfallSources.get(i);
                        if (sucessConfig == null) {
                            sucessConfig = loadConfig.waterfallSources.get(i);
                        }
                        break;
                    }
                }
            }

            for (int i = 0; i < loadConfig.biddingSources.size(); i++) {
                // Unlike the waterfall loop, the platform id is compared here through toString().
                if (platformName.equals(loadConfig.biddingSources.get(i).getPlatformId().toString())) {
                    if (TextUtils.isEmpty(slotId) || loadConfig.biddingSources.get(i).getSlotId()
                            .equals(slotId)) {
                        sdkConfig = loadConfig.biddingSources.get(i);

                        if (sucessConfig == null) {
                            sucessConfig = loadConfig.biddingSources.get(i);
                        }

                        break;
                    }
                }
            }

            if (sdkConfig == null) {
                Map<String, String> logMap = ReportParams
                        .buildTaggedParams("monitor_commonconfig_null", requestId, "1", sourceTag);
                EventReporter.getInstance(AndroidUtils.getContext()).trackEvent("monitor_md", logMap);
            }


            Map<String, String> kvs = ReportParams
                    .withStatusDuration(mActivity, requestId, loadConfig.getStrategy(), sdkConfig, 200, startTime);
            if (null != sdkConfig) {
                mergeBidEcpm(sdkConfig.getSlotId(), kvs);
            }

            EventReporter.getInstance(mActivity).trackEvent("status_md_redirect_succ", kvs);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void clickEvent() {

        ULog.eNoClassName("-------clickEvent ",
                "" + isClickAd + " " + (loadConfig != null) + (sucessConfig != null));
        if (sucessConfig != null && loadConfig != null&&loadConfig.getStrategy()!= null) {


            Map<String, String> eventParams = ReportParams
                    .withClick(mActivity, requestId, loadConfig.getStrategy(), sucessConfig);

            mergeBidEcpm(sucessConfig.getSlotId(), eventParams);


            if (isClickAd) {
                EventReporter.getInstance(mActivity).trackEvent("", eventParams);
            } else {
                isClickAd = true;
                EventReporter.getInstance(mActivity).trackEvent("", eventParams);
            }
        }
    }

    /**
     * Example with concurrentCount 3 and 7 sources: at concurrentLoad 2, start is 6 and end is 9,
     * clamped to 7, which gives [6, 7). At concurrentLoad 3 both values clamp to 7 and the slice
     * is empty.
     */
    protected void getStartAndEnd() {
        start = (concurrentLoad * loadConfig.concurrentCount);
        if (start > loadConfig.waterfallSources.size()) {
            start = loadConfig.waterfallSources.size();
        }
        end = start + loadConfig.concurrentCount;
        if (end > loadConfig.waterfallSources.size()) {
            end = loadConfig.waterfallSources.size();
        }

    }

    /**
     * The context is set before isRefreshInit, which may relaunch the SDK. Counters, flags, bid
     * prices and the shared ReportParams.bidPrice are reset so that nothing leaks from the
     * previous request.
     */
    protected void init(int requestType, String positionId) {
        if (AndroidUtils.context == null && null != mActivity) {
            AndroidUtils.setContext(mActivity);
        }
        isRefreshInit();
        isCallBackSuccess.set(false);
        concurrentLoad = 0;
        loadFailedTimes = 0;
        concurrentFailedTimes = 0;
        start = 0;
        isShowAd = false;
        isClickAd = false;
        biddingSlotIdandPrice.clear();
        ReportParams.bidPrice = 0;
        startTime = System.currentTimeMillis();
        // splash and feed requests keep the current requestId
        if (requestType != AdConstant.ADType.splash && requestType != AdConstant.ADType.feed) {
            // A random UUID with its dashes removed, which gives 32 hex characters.
            requestId = UUID.randomUUID().toString().replace("-", "");
        }
        loadConfig = AdStrategyConfig
                .fromResponse(mActivity, requestId, UniteAdInitManger.getInstance().getResponse(), requestType,
                        positionId);
        // Created after loadConfig, with this template passed in.
        biddingControl = new BiddingManager(this);
    }

    /**
     * Callbacks are delivered only when there is a listener and ThreadUtil reports the activity as
     * alive.
     */
    public boolean isCanCallback(IBaseListener adTemplateAdapter) {
        return adTemplateAdapter != null && ThreadUtil.isActivityAlive(mActivity);
    }

    /**
     * When SdkInitializer.status is 2, this reports an error if it can and returns true so the
     * caller stops loading.
     */
    public boolean isClose(IBaseListener loadAdListener) {
        if (SdkInitializer.status == 2) {
            if (isCanCallback(loadAdListener)) {
                loadAdListener.onError(new ErrorInfo(-1, "广告配置已关闭,请检查管理后台配置"));
            }
            return true;
        }
        return false;
    }

    protected boolean isInit() {
        return UniteAdInitManger.getInstance().getResponse() != null;
    }

    /**
     * end is exclusive, so end == size already means the last waterfall batch has been reached.
     */
    public boolean isOutOfRange(int end) {
        return end >= loadConfig.waterfallSources.size();

    }


    /**
     * Relaunches the SDK, with no callback, once configRefreshTime has passed since the stored
     * "lastInitTime". The return value recomputes the same comparison.
     */
    protected boolean isRefreshInit() {
        long lastRequestTimestamp = PrefsUtil.getLong(mActivity, "lastInitTime");
        boolean refreshDue = System.currentTimeMillis() - lastRequestTimestamp >= AdConstant.configRefreshTime;
        if (refreshDue) {
            showLog("------isRefreshInit ", "");
            rertyInit(null);
        }

        return System.currentTimeMillis() - lastRequestTimestamp >= AdConstant.configRefreshTime;
    }


    /**
     * This has side effects, so it must be called once per failure check. Example: with
     * concurrentCount 2, two failures in batch 0 and loadFailedTimes at 2 of 5, it returns true
     * and sets concurrentLoad to 1, so getStartAndEnd then yields [2, 4).
     */
    public boolean isShouldLoadWaterfull() {
        boolean shouldLoad = loadConfig != null && concurrentFailedTimes == loadConfig.concurrentCount
                && loadFailedTimes != loadConfig.waterfallSources.size();
        if (shouldLoad) {
            concurrentLoad++;
            concurrentFailedTimes = 0;
        }
        return shouldLoad;
    }

    /**
     * Copies the stored bid price for the slot into kvs; slots without a price, empty slot ids and
     * a null map leave kvs unchanged.
     */
    public void mergeBidEcpm(String slotId, Map<String, String> kvs) {
        try {
            if (TextUtils.isEmpty(slotId) || null == kvs) {
                return;
            }
            if (null != biddingSlotIdandPrice && biddingSlotIdandPrice.containsKey(slotId)) {
                kvs.put("", biddingSlotIdandPrice.get(slotId));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same merge as mergeBidEcpm, keyed by the config's slot id; a null config is ignored.
     */
    public void mergeDismissEcpm(SdkConfig sdkConfig, Map<String, String> kvs) {
        if (null == sdkConfig) {
            return;
        }
        try {
            if (TextUtils.isEmpty(sdkConfig.getSlotId()) || null == kvs) {
                return;
            }
            if (null != biddingSlotIdandPrice && biddingSlotIdandPrice.containsKey(sdkConfig.getSlotId())) {
                kvs.put("", biddingSlotIdandPrice.get(sdkConfig.getSlotId()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when loadConfig exists and both source lists are empty; a null loadConfig returns
     * false. The return value does not depend on whether the error could be delivered.
     */
    public boolean noAd(IBaseListener loadAdListener) {
        boolean noSources =
                loadConfig != null && loadConfig.waterfallSources.size() == 0 && loadConfig.biddingSources.size() == 0;
        if (noSources && isCanCallback(loadAdListener)) {
            ErrorInfo errorInfo = new ErrorInfo(-1, "没有获取到正确配置，请检查管理后台配置", "",
                    "dataError");

            loadAdListener.onError(errorInfo);
            addAllFailed(errorInfo);
        }
        return noSources;
    }

    /**
     * Returns true only when the error could be delivered, so a dead activity or a null listener
     * yields false and nothing is reported.
     */
    protected boolean noEnableConfig(IBaseListener loadAdListener) {
        if (isCanCallback(loadAdListener)) {
            ErrorInfo errorInfo = new ErrorInfo(-1,
                    "", "",
                    "dataError");

            loadAdListener.onError(errorInfo);
            addAllFailed(errorInfo);
            return true;
        }
        return false;
    }

    protected boolean noEnableConfig(IBaseListener loadAdListener, boolean isNoEnableConfig) {
        // The listener is touched only when the flag is set, because && short-circuits.
        return isNoEnableConfig && noEnableConfig(loadAdListener);
    }

    /**
     * Follows the same pattern as clickEvent. When data is missing, a monitor event carries three
     * concatenated booleans for sucessConfig, loadConfig and strategy, for example
     * "falsetruetrue".
     */
    public void onAdExposureEvent() {
        showLog(logTag, "埋点： onAdExposureEvent  sucessConfig 不空？  loadConfig 不空？ ......" + (sucessConfig != null) + " " + (loadConfig != null));
        if (sucessConfig != null && loadConfig != null && loadConfig.getStrategy() != null) {
            showLog(logTag, "曝光事件-平台名称 " + sucessConfig.getPlatformId().name() + "" + sucessConfig
                    .getSlotId() + " 是否曝光过： " + isShowAd);

            Map<String, String> eventParams =
                    ReportParams.buildParams(mActivity, requestId, loadConfig.getStrategy(),
                            sucessConfig);

            mergeBidEcpm(sucessConfig.getSlotId(), eventParams);


            if (isShowAd) {
                EventReporter.getInstance(mActivity).trackEvent("", eventParams);

            } else {
                isShowAd = true;
                EventReporter.getInstance(mActivity).trackEvent("", eventParams);
            }

        } else {
            try {
                Map<String, String> logMap = ReportParams
                        .buildTaggedParams("monitor_exposure", requestId, "1",
                                "" + (sucessConfig != null) + (loadConfig != null) + (loadConfig != null
                                        && loadConfig.getStrategy() != null));
                EventReporter.getInstance(AndroidUtils.getContext()).trackEvent("monitor_md", logMap);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }


    }

    /**
     * Called with null from isRefreshInit, so that relaunch has no listener.
     */
    protected void rertyInit(UniteLoadCallbackListener simpleName) {
        UniteAdInitManger.getInstance().retryLanuchSDK(simpleName);
    }

    /**
     * The error is sent only when isCanCallback allows it; otherwise nothing happens.
     */
    protected void showInitError(IBaseListener loadAdListener) {

        if (isCanCallback(loadAdListener)) {
            loadAdListener.onError(
                    new ErrorInfo(-1, "",
                            "", "dataError"));

        }
    }

    /**
     * Logs only while UniteAdInitManger.debugEnabled is set.
     */
    public void showLog(String logTag, String msg) {

        if (UniteAdInitManger.debugEnabled) {
            ULog.eNoClassName(logTag, msg);
        }
    }

    /**
     * Reports the start of a load for this source and records its slot id in appIds; a null
     * sdkConfig or strategy sends nothing.
     */
    public void timesAdd(SdkConfig sdkConfig) {

        try {
            if (loadConfig.getStrategy() != null && sdkConfig != null) {
                appIds.add(sdkConfig.getSlotId());
                showLog("-------timesAdd", "" + sdkConfig.getPlatformId().name());

                Map<String, String> kvs = ReportParams
                        .buildBaseParams(mActivity, requestId, loadConfig.getStrategy(), sdkConfig);

                EventReporter.getInstance(mActivity).trackEvent("status_md_redirect_start", kvs);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same start event as timesAdd, but appIds is left unchanged.
     */
    public void timesAddWithOutAppids(SdkConfig sdkConfig) {
        try {
            if (loadConfig.getStrategy() != null && sdkConfig != null) {
                Map<String, String> kvs = ReportParams
                        .buildBaseParams(mActivity, requestId, loadConfig.getStrategy(), sdkConfig);

                EventReporter.getInstance(mActivity).trackEvent("status_md_redirect_start", kvs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
