/*
 * Loads banner ads into a caller's ViewGroup by walking the configured waterfall sources and
 * creating a platform adapter for each one by reflection. loadBanner retries SDK initialisation
 * when needed and records how many children the container already holds. loadAd then dispatches
 * the batch between start and end. Each source gets its own wrapper listener from
 * getAdEventListener. The wrapper reports events, forwards only the first load success to the
 * caller, starts further batches after failures, and reports a final error once every waterfall
 * source has failed.
 */
package com.solnotec.adadapter.template.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.evvolin.util.ULog;
import com.solnotec.adadapter.UniteAdParams;
import com.solnotec.adadapter.template.BaseAdTemplate;
import com.solnotec.adadapter.template.IAdEventListener;
import com.solnotec.bean.AdConstant.ADType;
import com.solnotec.bean.ErrorInfo;
import com.solnotec.network.EventReporter;
import com.solnotec.network.ReportParams;
import com.solnotec.network.SdkInitializer;
import com.solnotec.network.UniteLoadCallbackListener;
import com.solnotec.pb.api.SdkConfig;
import com.solnotec.util.ScreenUtil;

public class BannerManger extends BaseAdTemplate {
    /**
     * Read by judgeBaidu, which does nothing while this is null, and by onDestroy.
     */
    private BaseBannerAdapter bdBannerAdapter;
    private BaseBannerAdapter jdBannerAdapter;

    /**
     * Child count of the container before any ad is loaded; set in loadBanner and passed to each
     * adapter's load.
     */
    private int childNum = 0;

    public BannerManger(Activity mActivity) {
        this.mActivity = mActivity;
    }


    /**
     * Each wrapper is new, but all wrappers share the manager's isCallBackSuccess, failure
     * counters and sucessConfig. After the first success, later successes are only recorded with
     * addRedirectSuccEvent and are not forwarded.
     */
    private IAdEventListener getAdEventListener(final ViewGroup banner_container, final IAdEventListener listener) {
        return new IAdEventListener() {
            @Override
            public void onAdExposure() {
                onAdExposureEvent();
                showLog(logTag, "广告曝光 " + sucessConfig.getPlatformId());
                if (isCanCallback(listener))
                    listener.onAdExposure();
            }

            @Override
            public void onAdClicked() {
                showLog(logTag, "广告点击 " + sucessConfig.getPlatformId().name());
                clickEvent();
                if (isCanCallback(listener))
                    listener.onAdClicked();
            }

            @Override
            public void onAdDismiss() {
                showLog(logTag, "广告关闭 " + sucessConfig.getPlatformId().name());
                EventReporter.getInstance(mActivity).trackEvent("click_md_ad_interaction", ReportParams.withClickTrigger(mActivity, requestId,loadConfig.getStrategy(), sucessConfig, "close"));
                if (isCanCallback(listener))
                    listener.onAdDismiss();
            }

            @Override
            public void onAdLoadSuccess(String platformID) {
                // Only the first success reaches the caller, and the flag is set after forwarding.
                // A success that arrives while isCanCallback is false also falls to the else
                // branch.
                if (isCanCallback(listener) && !isCallBackSuccess.get()) {
                    addRedirectShowSuccEvent(platformID);
                    // When the winner is not BAIDU, judgeBaidu removes a child view whose class
                    // name contains "baidu", so the BAIDU banner does not stay beside the
                    // winner's.
                    if (!platformID.contains(SdkConfig.Platform.BAIDU.name())) {
                        ULog.e("start remove baidu view");
                        judgeBaidu(banner_container);
                    }
                    listener.onAdLoadSuccess(platformID);
                    isCallBackSuccess.set(true);
                    //成功请求数据上报
                    EventReporter.getInstance(mActivity).trackEvent("status_md_request_succ", ReportParams.withStatus(mActivity, requestId,loadConfig.getStrategy(), sucessConfig, 0, startTime));
                } else {
                    addRedirectSuccEvent(platformID);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                loadFailedTimes++;
                concurrentFailedTimes++;
                // The snapshot is taken before loadAd, whose sources can fail synchronously and
                // re-enter this method, raising loadFailedTimes. Each call therefore compares only
                // its own count, so the final error is sent once.
                int failedTimes = loadFailedTimes;
                addRedirectFailEvent(errorInfo);
                // isShouldLoadWaterfull decides whether another batch starts; that batch reuses
                // the same container and caller listener.
                if (isShouldLoadWaterfull()) {
                    loadAd(banner_container, listener);
                }
                // Example: with three waterfall sources, the third failure gives failedTimes 3, so
                // the caller gets this error once and addAllFailed runs.
                if (loadConfig != null && loadConfig.waterfallSources.size() == failedTimes) {
                    if (isCanCallback(listener))
                        listener.onError(errorInfo);
                    addAllFailed(errorInfo);
                }
            }
        };
    }


    /**
     * Does nothing unless a BAIDU adapter was created. It removes only the first matching child
     * and returns; exceptions while scanning are printed and ignored.
     */
    private void judgeBaidu(final ViewGroup banner_container) {
        if (bdBannerAdapter == null) {
            return;
        }
        try {
            for (int i = 0; i < banner_container.getChildCount(); i++) {
                if (banner_container.getChildAt(i).getClass().getName().contains("baidu")) {
                    ULog.e("remove baidu bannerView");
                    banner_container.removeViewAt(i);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 加载自渲染
     *
     * @param banner_container
     * @param unite_ad_params
     * @param bannerEventListener
     */
    private void loadBDBanner(ViewGroup banner_container, UniteAdParams unite_ad_params, IAdEventListener bannerEventListener) {
        // The adapter is loaded by name, so a build without that class ends up in the catch and
        // the source reports its error.
        try {
            Class<?> aClass = Class.forName("com.solnotec.d.b.a");
            // A new adapter replaces any earlier one, so onDestroy reaches only the most recent
            // BAIDU adapter.
            bdBannerAdapter = (BaseBannerAdapter) aClass.newInstance();
            bdBannerAdapter.load(mActivity, childNum, unite_ad_params, banner_container, bannerEventListener);
        } catch (Exception e) {
            e.printStackTrace();
            bannerEventListener.onError(new ErrorInfo(-1, String.valueOf(e.getMessage()), SdkConfig.Platform.BAIDU.name()));
        }
    }

    /**
     * Follows the loadBDBanner reflection pattern for JINGMEI sources; the instance replaces
     * jdBannerAdapter, and any exception becomes a -1 ErrorInfo for that source.
     */
    private void loadJDBanner(ViewGroup banner_container, UniteAdParams unite_ad_params, IAdEventListener bannerEventListener) {
        try {
            Class<?> aClass = Class.forName("com.solnotec.jdadapter.JdBannerAdapter");
            jdBannerAdapter = (BaseBannerAdapter) aClass.newInstance();
            jdBannerAdapter.load(mActivity, childNum, unite_ad_params, banner_container, bannerEventListener);
        } catch (Exception e) {
            e.printStackTrace();
            bannerEventListener.onError(new ErrorInfo(-1, String.valueOf(e.getMessage()), SdkConfig.Platform.JINGMEI.name()));
        }
    }

    /**
     * getStartAndEnd sets the inherited start and end fields read on the next line, which choose
     * the batch of sources to load.
     */
    public void loadAd(ViewGroup banner_container, IAdEventListener bannerEventListener) {
        getStartAndEnd();
        loadAd(start, end, banner_container, bannerEventListener);
    }

    /**
     * Walks the waterfall from start to end and returns at the first index isOutOfRange rejects. A
     * source whose render method is not renderTemp, or whose platform has no adapter here, fails
     * at once through a fresh wrapper, and that failure can start the next batch before this loop
     * finishes.
     */
    public void loadAd(int start, int end, ViewGroup banner_container, IAdEventListener bannerEventListener) {
        for (int i = start; i < end; i++) {
            if (isOutOfRange(i))
                return;
            SdkConfig sdkConfig = loadConfig.waterfallSources.get(i);
            showLog(logTag, "加载平台名称 " + sdkConfig.getPlatformId().name() + " 价格 " + sdkConfig.getBidPrice() + " 并发数： " + loadConfig.concurrentCount);
            boolean isSelfRender = sdkConfig.getRenderMethod() == renderTemp;
            // Every source gets fresh params: width is the screen width converted from px to dp,
            // height is 100 and the placement is the source's slot id. Only the placementId of the
            // caller's params is used, in loadBanner.
            UniteAdParams unite_ad_params = new UniteAdParams.Builder()
                    .setWidth(ScreenUtil.px2dp(ScreenUtil.getScreenWidth(mActivity)))
                    .setHeight(100)
                    .setPlacementId(sdkConfig.getSlotId())
                    .build();
            if (isSelfRender) {
                if (SdkConfig.Platform.JINGMEI.equals(sdkConfig.getPlatformId())) {
                    loadJDBanner(banner_container, unite_ad_params, getAdEventListener(banner_container, bannerEventListener));
                } else if (SdkConfig.Platform.BAIDU.equals(sdkConfig.getPlatformId())) {
                    loadBDBanner(banner_container, unite_ad_params, getAdEventListener(banner_container, bannerEventListener));
                } else {
                    getAdEventListener(banner_container, bannerEventListener).onError(new ErrorInfo(-1, "当前版本不支持", sdkConfig.getPlatformId().name()));
                }
            } else {
                getAdEventListener(banner_container, bannerEventListener).onError(new ErrorInfo(-1, "请检查渲染方式是否匹配", sdkConfig.getPlatformId().name()));
            }
            // timesAdd runs for every source here, including those that failed synchronously
            // above.
            timesAdd(sdkConfig);
        }
    }

    /**
     * load in template
     *
     * @param unite_ad_params
     * @param banner_container
     */
    public void loadBanner(final UniteAdParams unite_ad_params, final ViewGroup banner_container, final IAdEventListener bannerEventListener) {
        if (isClose(bannerEventListener))
            return;
        logTag = "-------横幅Banner ";
        // When SdkInitializer.status is 1 but isInit() is false, initialisation is retried. On
        // success loadBanner re-enters with the same arguments; on failure showInitError informs
        // the caller.
        if (SdkInitializer.status == 1 && !isInit()) {
            rertyInit(new UniteLoadCallbackListener() {
                @Override
                public void onError(int code, String message) {
                    showInitError(bannerEventListener);
                }

                @Override
                public void onSuccess() {
                    loadBanner(unite_ad_params, banner_container, bannerEventListener);
                }
            });
            return;
        }
        // Taken before anything is loaded, so the count covers only the views the container
        // already held.
        childNum = banner_container.getChildCount();
        init(ADType.banner, unite_ad_params.placementId);
        loadAd(banner_container, bannerEventListener);

    }

    /**
     * Calls loadAd2 on whichever adapters were created, then drops the activity reference.
     */
    public void onDestroy() {
        if (jdBannerAdapter != null)
            jdBannerAdapter.loadAd2();
        if (bdBannerAdapter != null)
            bdBannerAdapter.loadAd2();
        mActivity = null;
    }

}
