/*
 * Sits between each ad adapter and the developer's SplashEventListener, turning raw adapter events
 * into manager state changes and analytics events. When manager.isCanCallback allows it, the
 * wrapper also posts main-thread callbacks through the small Runnable classes.
 * SplashManger.setListener creates a fresh wrapper for every adapter load, but all wrappers share
 * one manager, so isClicked, isCallBackSuccess, successPlatform and the failure counters are
 * common to the whole request. Errors drive the waterfall: a failed source either starts the next
 * batch through manager.loadWaterfall or, once every waterfall source has failed, produces the
 * final error callback.
 */
package com.solnotec.adadapter.template.splash;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.solnotec.bean.ErrorInfo;
import com.solnotec.network.EventReporter;
import com.solnotec.network.ReportParams;
import com.solnotec.pb.api.SdkConfig;
import com.solnotec.util.ThreadUtil;

import java.util.Iterator;
import java.util.Map;

class ListenerWrapper implements SplashEventListener {
    final SplashManger manager;
    final SplashEventListener listener;
    final ViewGroup group;

    ListenerWrapper(SplashManger splashManager, SplashEventListener listener, ViewGroup adContainer) {
        this.manager = splashManager;
        this.listener = listener;
        this.group = adContainer;
    }

    /**
     * Acts only when a HUAWEI adapter was created for this request, and removes only the first
     * child whose class name contains "huawei". It is called when another platform won, so that
     * view does not remain in the container; returning right after removeViewAt avoids walking
     * indexes that have just shifted.
     */
    private void clearHuaweiView() {
        if (manager.huaweiSplashAd == null) {
            return;
        }
        try {
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).getClass().getName().contains("huawei")) {
                    manager.showLog(manager.logTag, "remove huawei splashView");
                    group.removeViewAt(i);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops every entry equal to slotId from manager.appIds through the iterator, so the pending
     * slot ids shrink as sources succeed or fail; TimeoutRunnable reports whatever is left.
     * Exceptions are only printed.
     */
    private void removeAppId(String slotId) {
        try {
            Iterator<String> it = manager.appIds.iterator();
            while (it.hasNext()) {
                if (it.next().equals(slotId)) {
                    it.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdClicked() {
        // isClicked is read later by onAdDismiss to choose between the "disappear" and
        // "nodisappear" click-trigger reports.
        manager.isClicked = true;
        manager.clickEvent();
        if (manager.isCanCallback(listener)) {
            ThreadUtil.runOnMainThread(new ClickRunnable(this));
        }
    }

    @Override
    public void onAdDismiss(boolean done) {
        if (manager.loadConfig != null) {
            Map<String, String> eventMap = null;
            // A dismiss without a prior click is reported as "disappear". After a click,
            // "nodisappear" is reported only when sucessConfig names a platform other than UBIX.
            if (!manager.isClicked) {
                eventMap = ReportParams.withClickTrigger(manager.mActivity, manager.requestId,
                        manager.loadConfig.getStrategy(), manager.sucessConfig, "disappear");
                manager.mergeDismissEcpm(manager.sucessConfig, eventMap);
                EventReporter.getInstance(manager.mActivity)
                        .trackEvent("click_md_ad_interaction", eventMap);
            } else {
                if (manager.sucessConfig != null
                        && manager.sucessConfig.getPlatformId() != null
                        && !SdkConfig.Platform.UBIX.name().equals(manager.sucessConfig.getPlatformId().name())) {
                    eventMap = ReportParams.withClickTrigger(manager.mActivity, manager.requestId,
                            manager.loadConfig.getStrategy(), manager.sucessConfig, "nodisappear");
                    manager.mergeDismissEcpm(manager.sucessConfig, eventMap);
                    EventReporter.getInstance(manager.mActivity)
                            .trackEvent("click_md_ad_interaction", eventMap);
                }
            }
        }
        if (manager.isCanCallback(listener)) {
            ThreadUtil.runOnMainThread(new DismissRunnable(this, done));
        }
    }

    @Override
    public void onAdExposure() {
        // After the static timeout flag is set, late exposures are dropped, because the developer
        // has already received the timeout error.
        if (SplashManger.isSplashTimeout) {
            return;
        }
        // Exposure cancels the scheduled timeout task and its timer before the exposure event is
        // reported.
        manager.cancelTimeout();
        manager.onAdExposureEvent();
        if (manager.isCanCallback(listener)) {
            ThreadUtil.runOnMainThread(new ExposureRunnable(this));
        }
    }

    @Override
    public void onAdLoadSuccess(String platformName) {
        if (SplashManger.isSplashTimeout) return;
        if (TextUtils.isEmpty(platformName)) {
            return;
        }

        manager.showLog(manager.logTag, "onAdLoadSuccess 平台： " + platformName);

        // Adapters may append "slotIdTag" and the slot id to the platform name. For example,
        // "GDTslotIdTag123" splits into ["GDT", "123"], and "123" is then removed from the pending
        // appIds.
        if (platformName.contains("slotIdTag") &&
                platformName.split("slotIdTag").length > 0
                && manager.appIds != null && manager.appIds.size() > 0) {
            removeAppId(platformName.split("slotIdTag")[1]);
        }
        // Only the first success while callbacks are allowed becomes the shown ad. It records
        // successPlatform with any slotIdTag or biddingTag suffix stripped, clears a leftover
        // HUAWEI view when another platform won, and sets isCallBackSuccess. Later successes are
        // reported only as redirect successes.
        if (manager.isCanCallback(listener) && !manager.isCallBackSuccess.get()) {
            manager.addRedirectShowSuccEvent(platformName);
            if (!platformName.contains(SdkConfig.Platform.HUAWEI.name())) {
                clearHuaweiView();
            }
            try {

                if (platformName.contains("slotIdTag") &&
                        platformName.split("slotIdTag").length > 0) {
                    manager.successPlatform = platformName.split("slotIdTag")[0];
                } else if (platformName.contains("biddingTag") &&
                        platformName.split("biddingTag").length > 0) {
                    manager.successPlatform = platformName.split("biddingTag")[0];
                } else {
                    manager.successPlatform = platformName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            manager.isCallBackSuccess.set(true);
        } else {
            manager.showLog(manager.logTag, "上报没有展示的addRedirectSuccEvent " + platformName);
            manager.addRedirectSuccEvent(platformName);
        }
        // The request-success status event is sent once per loadSplash call, because loadSplash
        // resets hasReportedSuccess to false.
        if (!manager.hasReportedSuccess) {
            Map<String, String> baseMap = ReportParams.withStatus(manager.mActivity,
                    manager.requestId, manager.loadConfig.getStrategy(), manager.sucessConfig, 0, manager.startTime);
            if (manager.sucessConfig != null) {
                manager.mergeBidEcpm(manager.sucessConfig.getSlotId(), baseMap);
            }
            EventReporter.getInstance(manager.mActivity)
                    .trackEvent("status_md_request_succ", baseMap);
            manager.hasReportedSuccess = true;
        }
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        if (SplashManger.isSplashTimeout) return;
        if (errorInfo == null) {
            return;
        }
        // Bidding failures do not count toward loadFailedTimes, so the all-failed check below
        // counts waterfall failures only.
        if (errorInfo.isBidding) {
            manager.showLog(manager.logTag, " bidding 加载失败 msg：" + errorInfo.errorMsg);
        } else {
            manager.loadFailedTimes = manager.loadFailedTimes + 1;
            manager.concurrentFailedTimes = manager.concurrentFailedTimes + 1;
            manager.showLog(manager.logTag, " waterfull 加载失败 ：" + errorInfo.platformName + " " + errorInfo.errorMsg);
        }
        if (!TextUtils.isEmpty(errorInfo.slotId) && manager.appIds != null) {
            removeAppId(errorInfo.slotId);
            manager.addRedirectFailEvent(errorInfo);
        }
        // Once an ad has succeeded, further failures only update the counters and redirect events.
        if (manager.isCallBackSuccess.get()) {
            return;
        }
        // When isShouldLoadWaterfull returns true, the next batch is loaded. Otherwise the final
        // error goes out only when the failure count equals the number of waterfall sources, e.g.
        // on the 3rd failure out of 3 sources, and the timeout is cancelled.
        if (manager.isShouldLoadWaterfull()) {
            manager.loadWaterfall(group, listener);
        } else {
            if (manager.loadConfig != null && manager.loadFailedTimes == manager.loadConfig.waterfallSources.size()) {
                if (manager.isCanCallback(listener)) {
                    ThreadUtil.runOnMainThread(new ErrorRunnable(this, errorInfo));
                    manager.addAllFailed(errorInfo);
                }
                manager.cancelTimeout();
            }
        }
    }
}
