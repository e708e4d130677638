/*
 * Runs an interstitial ad request over a waterfall of configured sources in concurrent batches,
 * showing the first source that succeeds. loadInterstitial stores the params, then either retries
 * SDK init once or inits and calls loadAd, which sets the batch window, counts the batch and hands
 * each source to a per-platform loader that creates its adapter by reflection. Every adapter gets
 * a fresh wrapper from setAdEventListener; the wrappers share the template's success flag and
 * failure counters. A wrapper forwards events to the caller, shows the matching adapter on the
 * first success, starts the next batch once the whole batch has failed, and reports failure once
 * every source has. preLoad can create the BAIDU adapter ahead of time, and loadBaiduAd then
 * reuses it.
 */
package com.solnotec.adadapter.template.interstitial;

import android.app.Activity;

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

public class InterstitialManger extends BaseAdTemplate {

    /**
     * Latest adapter per platform; a success shows whichever of these matches the reported
     * platform name.
     */
    private BaseInterstitialAdapter kuaishouAdapter;
    private BaseInterstitialAdapter jingmeiAdapter;
    private BaseInterstitialAdapter baiduAdapter;

    /**
     * The entry params; loadAd and findPlacementId overwrite its placementId with each source's
     * slot as they scan.
     */
    private UniteAdParams adParams;

    public InterstitialManger(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Only the JINGMEI adapter is destroyed here.
     */
    public void onDestroy() {
        if (jingmeiAdapter != null) {
            jingmeiAdapter.destroy();
        }
    }

    /**
     * Returns a new wrapper on every call, but all wrappers update the same manager counters, so
     * failures from every source in a round add to one total.
     */
    public IAdEventListener setAdEventListener(UniteAdParams bean, IAdEventListener listener) {

        return new IAdEventListener() {

            @Override
            public void onAdLoadSuccess(String platformName) {
                ULog.eNoClassName("---------插屏 ", "onAdLoadSuccess " + platformName);

                // This runs before the show checks, while the success flag is still false for the
                // first success, so forwarding and showing happen on the same callback.
                notifyLoadSuccess(listener, platformName);

                if (jingmeiAdapter != null) {
                    if (!isCallBackSuccess.get() && SdkConfig.Platform.JINGMEI.name().equals(platformName)) {
                        jingmeiAdapter.show();
                    }
                }
                if (kuaishouAdapter != null) {
                    if (!isCallBackSuccess.get() && SdkConfig.Platform.KUAISHOU.name().equals(platformName)) {
                        kuaishouAdapter.show();
                    }
                }
                if (baiduAdapter != null) {
                    if (!isCallBackSuccess.get() && SdkConfig.Platform.BAIDU.name().equals(platformName)) {
                        baiduAdapter.show();
                    }
                }
                // Set after the show checks, whatever the platform, so every later success only
                // records a redirect event.
                isCallBackSuccess.set(true);

            }


            @Override
            public void onError(ErrorInfo errorInfo) {
                loadFailedTimes++;
                concurrentFailedTimes++;
                int failedTimes = loadFailedTimes;
                addRedirectFailEvent(errorInfo);
                if (loadConfig != null) {
                    // A batch is exhausted when its failures reach concurrentCount; the counter is
                    // reset before loadAd so the next batch counts from zero, e.g. with count 2
                    // the 2nd failure starts the following batch.
                    if (concurrentFailedTimes == loadConfig.concurrentCount) { //并发请求已经全部失败，则去请求下一轮
                        concurrentFailedTimes = 0;
                        loadAd(bean, listener);
                    }
                }
                // Uses the snapshot: with 3 sources and count 2, the 2nd failure loads source 2;
                // if that fails at once, the nested call sees 3 and reports, while this call sees
                // 2 and does not report again.
                if (loadConfig != null && loadConfig.waterfallSources.size() == failedTimes) {//加载失败,需要判断当前最后一轮请求是否已经全部失败
                    addAllFailed(errorInfo);
                    if (isCanCallback(listener)) {
                        listener.onError(errorInfo);
                    }
                }
            }

            @Override
            public void onAdClicked() {
                clickEvent();
                if (isCanCallback(listener)) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdDismiss() {
                // The platform is logged only once a source has succeeded and sucessConfig is set.
                if (sucessConfig != null) {
                    showLog(logTag, "关闭广告 " + sucessConfig.getPlatformId().name());
                }
                EventReporter.getInstance(mActivity).trackEvent("click_md_ad_interaction", ReportParams.withClickTrigger(mActivity, requestId, loadConfig.getStrategy(), sucessConfig, "close"));
                if (isCanCallback(listener)) {
                    listener.onAdDismiss();
                }
            }

            @Override
            public void onAdExposure() {
                ULog.eNoClassName("---------插屏 ", "onAdExposure");

                onAdExposureEvent();
                if (isCanCallback(listener)) {
                    listener.onAdExposure();
                }
            }
        };
    }

    /**
     * On the first success, forwards it, tracks request success with startTime and records a show
     * success; later successes only record a redirect success.
     */
    private void notifyLoadSuccess(IAdEventListener listener, String platformName) {
        if (!isCallBackSuccess.get()) {
            if (isCanCallback(listener)) {
                listener.onAdLoadSuccess(platformName);
            }
            EventReporter.getInstance(mActivity).trackEvent("status_md_request_succ", ReportParams.withStatus(mActivity, requestId, loadConfig.getStrategy(), sucessConfig, 0, startTime));
            addRedirectShowSuccEvent(platformName);
        } else {
            addRedirectSuccEvent(platformName);
        }
    }

    /**
     * Creates the BAIDU adapter early and preloads it with that platform's slot; errors are only
     * printed, no listener is told. findPlacementId reads loadConfig and adParams, so both must be
     * set before this is called.
     */
    public void preLoad() {
        try {
            final Class<?> bdInterstitialAdapterCls = Class.forName("com.solnotec.d.b.e");
            baiduAdapter = (BaseInterstitialAdapter) bdInterstitialAdapterCls.newInstance();
            baiduAdapter.preload(findPlacementId(SdkConfig.Platform.BAIDU.toString()));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Scans sources in order and returns the first slot whose platform matches by toString, or an
     * empty string if none does.
     */
    private String findPlacementId(String platgormName) {
        for (int i = 0; i < loadConfig.waterfallSources.size(); i++) {
            SdkConfig sdkConfig = loadConfig.waterfallSources.get(i);
            // Side effect: adParams.placementId ends as the matching slot, or as the last source's
            // slot when nothing matches.
            adParams.placementId = sdkConfig.getSlotId();//广告位
            if (sdkConfig.getPlatformId().toString().equals(platgormName)) {
                return adParams.placementId;
            }
        }
        return "";
    }

    public void loadAd(int startIndex, int endIndex, UniteAdParams bean, IAdEventListener listener) {

        for (int i = startIndex; i < endIndex; i++) {
            if (isOutOfRange(i)) {
                break;
            }
            SdkConfig sdkConfig = loadConfig.waterfallSources.get(i);
            // When started by loadInterstitial, bean is this same adParams object, so the adapter
            // receives this source's slot.
            adParams.placementId = sdkConfig.getSlotId();//广告位
            boolean isMatchRender = sdkConfig.getRenderMethod() == renderTemp;
            showLog(logTag, "并发加载 平台 " + sdkConfig.getPlatformId().name() + " 价格 " + sdkConfig.getBidPrice() + " 并发数： " + loadConfig.concurrentCount);

            if (isMatchRender) {
                if (SdkConfig.Platform.KUAISHOU.equals(sdkConfig.getPlatformId())) {
                    loadKuaishouAd(bean, listener);
                } else if (SdkConfig.Platform.JINGMEI.equals(sdkConfig.getPlatformId())) {
                    loadJingmeiAd(bean, listener);
                } else if (SdkConfig.Platform.BAIDU.equals(sdkConfig.getPlatformId())) {
                    loadBaiduAd(bean, listener);
                } else {
                    IAdEventListener iAdEventListener = setAdEventListener(bean, listener);
                    // Unsupported platforms fail at once through a wrapper, with the platform name
                    // added to the message.
                    ErrorInfo errorInfo = new ErrorInfo(-1, "当前版本不支持" + sdkConfig.getPlatformId().name(), sdkConfig.getPlatformId().name());
                    iAdEventListener.onError(errorInfo);
                }


            } else {
                IAdEventListener iAdEventListener = setAdEventListener(bean, listener);
                ErrorInfo errorInfo = new ErrorInfo(-1, "请检查渲染方式是否匹配", sdkConfig.getPlatformId().name());
                iAdEventListener.onError(errorInfo);
            }

            // Counted for every source attempted, after its load call returns.
            timesAdd(sdkConfig);
        }

    }

    private void loadBaiduAd(UniteAdParams uniteAdParams, IAdEventListener listener) {

        try {
            // Reuses the adapter made by preLoad or an earlier load; the other platforms create a
            // new adapter on every load.
            if (baiduAdapter == null) {
                final Class<?> bdInterstitialAdapterCls = Class.forName("com.solnotec.d.b.e");
                baiduAdapter = (BaseInterstitialAdapter) bdInterstitialAdapterCls.newInstance();
            }
            baiduAdapter.load(mActivity, uniteAdParams, setAdEventListener(uniteAdParams, listener));

        } catch (Exception e) {
            e.printStackTrace();
            // String.valueOf turns a null exception message into the text "null" rather than
            // passing null.
            setAdEventListener(uniteAdParams, listener).onError(new ErrorInfo(-1, String.valueOf(e.getMessage()), SdkConfig.Platform.BAIDU.name()));
        }
    }

    private void loadJingmeiAd(UniteAdParams uniteAdParams,
                               IAdEventListener listener) {
        try {
            final Class<?> bdInterstitialAdapter = Class.forName("com.solnotec.jdadapter.JdInterstitialAdapter");
            jingmeiAdapter = (BaseInterstitialAdapter) bdInterstitialAdapter.newInstance();
            jingmeiAdapter.load(mActivity, uniteAdParams, setAdEventListener(uniteAdParams, listener));

        } catch (Exception e) {
            e.printStackTrace();
            setAdEventListener(uniteAdParams, listener).onError(new ErrorInfo(-1, String.valueOf(e.getMessage()), SdkConfig.Platform.JINGMEI.name()));
        }
    }

    private void loadKuaishouAd(UniteAdParams uniteAdParams,
                                IAdEventListener listener) {
        try {
            final Class<?> ksInterstitialAdapter = Class.forName("com.solnotec.d.f.c");
            kuaishouAdapter = (BaseInterstitialAdapter) ksInterstitialAdapter.newInstance();
            kuaishouAdapter.load(mActivity, uniteAdParams, setAdEventListener(uniteAdParams, listener));

        } catch (Exception e) {
            e.printStackTrace();
            setAdEventListener(uniteAdParams, listener).onError(new ErrorInfo(-1, String.valueOf(e.getMessage()), SdkConfig.Platform.KUAISHOU.name()));
        }
    }

    public void loadAd(UniteAdParams uniteAdParams, IAdEventListener listener) {
        // Sets the start and end fields that bound this batch; called again for each new round
        // from the failure path.
        getStartAndEnd();
        // Counts one more batch before the round loads, so a round that fails at once starts the
        // next one.
        concurrentLoad++;
        loadAd(start, end, uniteAdParams, listener);
    }

    /**
     * 插屏广告入口
     */
    public void loadInterstitial(final UniteAdParams bean, final IAdEventListener callback) {
        logTag = "-------插屏广告 ";
        // Stored before the close check so that findPlacementId and loadAd work on these params.
        this.adParams = bean;
        if (isClose(callback)) return;
        //是否重试一次
        if (SdkInitializer.status == 1 && !isInit()) {
            rertyInit(new UniteLoadCallbackListener() {
                @Override
                public void onSuccess() {
                    // The retry reenters the entry point with the same params and callback.
                    loadInterstitial(bean, callback);
                }

                @Override
                public void onError(int code, String message) {
                    showInitError(callback);
                }
            });
        } else {
            // Init with the interstitial type and the entry placement id runs before the first
            // batch loads.
            init(ADType.interstitial, bean.placementId);
            loadAd(bean, callback);
        }
    }

}
