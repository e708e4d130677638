/*
 * Runs a full-screen video ad request over a waterfall of configured sources, loading them in
 * batches whose window comes from the template's start and end fields. loadVideo stores the
 * params, then either retries SDK init once or inits and calls loadAd, which walks the batch and
 * creates a platform adapter by reflection for each matching source. Each adapter reports through
 * a wrapping listener that tracks events, forwards them to the caller and shows the first source
 * to succeed. The same wrapper counts failures, may start the next batch, and reports overall
 * failure once every source has failed. All wrappers share the template's success flag and failure
 * counters, and one params object whose placementId is rewritten for each source.
 */
package com.solnotec.adadapter.template.fullvideo;

import android.app.Activity;

import com.solnotec.adadapter.IBaseListener;
import com.solnotec.adadapter.UniteAdParams;
import com.solnotec.adadapter.template.BaseAdTemplate;
import com.solnotec.adadapter.template.IVideoAdEventListener;
import com.solnotec.bean.AdConstant.ADType;
import com.solnotec.bean.ErrorInfo;
import com.solnotec.network.EventReporter;
import com.solnotec.network.ReportParams;
import com.solnotec.network.SdkInitializer;
import com.solnotec.network.UniteLoadCallbackListener;
import com.solnotec.pb.api.SdkConfig;

public class FullVideoManger extends BaseAdTemplate {

    /**
     * One object handed to every adapter; loadAd overwrites its placementId with each source's
     * slot just before that source loads, so afterwards it holds the last slot tried.
     */
    private UniteAdParams uniteAdParams;
    /**
     * Holds the latest adapter created for the KUAISHOU source; a success reported through a
     * wrapper built without an adapter shows this one.
     */
    private BaseFullVideoAdapter ksFullVideoAdapter;
    private BaseFullVideoAdapter bdFullVideoAdapter;

    public FullVideoManger(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void onDestroy() {

    }

    /**
     * Adapters are created by reflection, so an absent class or failed construction is caught,
     * printed and reported as that source's error.
     */
    private void loadBDVideo(UniteAdParams bean, IVideoAdEventListener listener) {
        // A null params returns without calling any listener, so this source never adds to the
        // failure count.
        if (bean == null) {
            return;
        }
        try {
            final Class<?> bdFullVideoAdapterCls = Class.forName("com.solnotec.d.b.c");
            final BaseFullVideoAdapter adapter = (BaseFullVideoAdapter) bdFullVideoAdapterCls.newInstance();
            // Stored before load so a success arriving through a wrapper without an adapter can
            // still find it to show.
            bdFullVideoAdapter = adapter;
            adapter.load(mActivity, bean, getVideoAdEventListener(listener, adapter));
        } catch (Exception e) {
            e.printStackTrace();
            // The failure goes through a wrapper like any load error, so it counts toward the
            // batch and total failures and can trigger the next batch.
            getVideoAdEventListener(listener).onError(new ErrorInfo(-1, e.toString(), SdkConfig.Platform.BAIDU.name()));
        }
    }

    private void loadKSVideo(UniteAdParams bean, IVideoAdEventListener listener) {
        if (bean == null) {
            return;
        }
        try {
            final Class<?> ksFullVideoAdapterCls = Class.forName("com.solnotec.d.f.a");
            final BaseFullVideoAdapter adapter = (BaseFullVideoAdapter) ksFullVideoAdapterCls.newInstance();
            ksFullVideoAdapter = adapter;
            adapter.load(mActivity, bean, getVideoAdEventListener(listener, adapter));
        } catch (Exception e) {
            e.printStackTrace();
            getVideoAdEventListener(listener).onError(new ErrorInfo(-1, e.toString(), SdkConfig.Platform.KUAISHOU.name()));
        }
    }

    /**
     * Builds a wrapper with no adapter, so on success it shows the adapter kept in the field for
     * that platform.
     */
    public IVideoAdEventListener getVideoAdEventListener(IVideoAdEventListener callback) {
        return getVideoAdEventListener(callback, null);
    }

    private IVideoAdEventListener getVideoAdEventListener(IVideoAdEventListener callback, BaseFullVideoAdapter adapter) {
        return new IVideoAdEventListener() {
            @Override
            public void onAdLoadSuccess(String platformName) {
                // Only the first success of a request is forwarded and shown; successes from other
                // concurrent sources after that are recorded only as redirect success events.
                if (!isCallBackSuccess.get()) {
                    addRedirectShowSuccEvent(platformName);
                    EventReporter.getInstance(mActivity).trackEvent("status_md_request_succ", ReportParams.withStatus(mActivity, requestId, loadConfig.getStrategy(), sucessConfig, 0, startTime));
                    if (callback != null && isCanCallback(callback)) {
                        callback.onAdLoadSuccess(platformName);
                    }
                    // The adapter to show is picked by platform name; any other name shows nothing
                    // but still sets the success flag below.
                    if (SdkConfig.Platform.BAIDU.toString().equals(platformName)) {
                        (adapter != null ? adapter : bdFullVideoAdapter).show();
                    }
                    if (SdkConfig.Platform.KUAISHOU.toString().equals(platformName)) {
                        (adapter != null ? adapter : ksFullVideoAdapter).show();
                    }
                    isCallBackSuccess.set(true);
                } else {
                    addRedirectSuccEvent(platformName);
                }

            }

            @Override
            public void onVideoPlayStart() {
                showLog(logTag, "开始播放 " + sucessConfig.getPlatformId().name());
                if (isCanCallback(callback)) {
                    callback.onVideoPlayStart();
                }
            }

            @Override
            public void onVideoPlayEnd() {
                showLog(logTag, "广告播放完成 " + sucessConfig.getPlatformId().name());
                if (isCanCallback(callback)) {
                    callback.onVideoPlayEnd();
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // loadFailedTimes counts failures over the whole request, concurrentFailedTimes
                // only within the current batch.
                loadFailedTimes++;
                concurrentFailedTimes++;
                // Snapshot taken before loadAd, because the next batch can fail synchronously and
                // raise the count again inside the nested call.
                int failedTimes = loadFailedTimes;
                addRedirectFailEvent(errorInfo);
                if (isShouldLoadWaterfull()) {//并发请求已经全部失败，则去请求下一轮
                    loadAd(callback);
                }
                // Overall failure is reported when the failure total equals the source count, e.g.
                // with 4 sources only the 4th failure reaches the caller.
                if (loadConfig != null && loadConfig.waterfallSources.size() == failedTimes) {//加载失败
                    addAllFailed(errorInfo);
                    if (isCanCallback(callback)) {
                        callback.onError(errorInfo);
                    }
                }
            }

            @Override
            public void onAdClicked() {
                showLog(logTag, "点击广告 " + sucessConfig.getPlatformId().name());
                clickEvent();
                if (isCanCallback(callback)) {
                    callback.onAdClicked();
                }

            }

            @Override
            public void onAdDismiss() {
                showLog(logTag, "关闭广告 " + sucessConfig.getPlatformId().name());
                // A close is tracked as an interaction with trigger "close", alongside "skip" in
                // onVideoSkip.
                EventReporter.getInstance(mActivity).trackEvent("click_md_ad_interaction", ReportParams.withClickTrigger(mActivity, requestId, loadConfig.getStrategy(), sucessConfig, "close"));
                if (isCanCallback(callback)) {
                    callback.onAdDismiss();
                }

            }

            @Override
            public void onAdExposure() {
                showLog(logTag, "广告曝光 " + sucessConfig.getPlatformId().name());
                onAdExposureEvent();
                if (isCanCallback(callback)) {
                    callback.onAdExposure();
                }
            }

            @Override
            public void onVideoSkip() {
                showLog(logTag, "点击跳过 " + sucessConfig.getPlatformId().name());
                EventReporter.getInstance(mActivity).trackEvent("click_md_ad_interaction", ReportParams.withClickTrigger(mActivity, requestId, loadConfig.getStrategy(), sucessConfig, "skip"));
                if (isCanCallback(callback)) {
                    callback.onVideoSkip();
                }
            }


        };
    }

    /**
     * Loads sources with indices from startIndex up to but not including endIndex, stopping early
     * at the first index isOutOfRange rejects.
     */
    public void loadAd(int startIndex, int endIndex, IVideoAdEventListener listener) {
        if (uniteAdParams == null) {
            return;
        }
        for (int i = startIndex; i < endIndex; i++) {
            if (isOutOfRange(i)) {
                break;
            }
            SdkConfig sdkConfig = loadConfig.waterfallSources.get(i);
            uniteAdParams.placementId = sdkConfig.getSlotId();//广告位
            // A source whose render method differs from renderTemp is not loaded; it is reported
            // as a failure so the counters still advance.
            boolean isMatchRender = sdkConfig.getRenderMethod() == renderTemp;
            showLog(logTag, "加载 平台名称 " + sdkConfig.getPlatformId().name() + " 价格 " + sdkConfig.getBidPrice() + " 并发数： " + loadConfig.concurrentCount);
            if (isMatchRender) {
                if (SdkConfig.Platform.KUAISHOU.equals(sdkConfig.getPlatformId())) {
                    loadKSVideo(uniteAdParams, listener);
                } else if (SdkConfig.Platform.BAIDU.equals(sdkConfig.getPlatformId())) {
                    loadBDVideo(uniteAdParams, listener);
                } else {
                    // Sources on other platforms fail at once through a wrapper, which counts them
                    // like a failed load.
                    IBaseListener baseListener = getVideoAdEventListener(listener);
                    ErrorInfo errorInfo = new ErrorInfo(-1, "当前版本不支持", sdkConfig.getPlatformId().name());
                    baseListener.onError(errorInfo);
                }

            } else {
                IBaseListener baseListener = getVideoAdEventListener(listener);
                ErrorInfo errorInfo = new ErrorInfo(-1, "请检查渲染方式是否匹配", sdkConfig.getPlatformId().name());
                baseListener.onError(errorInfo);

            }
            // Runs for every source attempted, whatever the outcome, after its load call returns.
            timesAdd(sdkConfig);
        }
    }

    /**
     * 加载广告
     *
     * @param listener
     */
    public void loadAd(IVideoAdEventListener listener) {
        // getStartAndEnd sets the start and end fields for the next batch each time this is
        // called, including from the failure path.
        getStartAndEnd();
        loadAd(start, end, listener);
    }

    /**
     * 全屏视频入口
     */
    public void loadVideo(UniteAdParams uniteAdParams, IVideoAdEventListener callback) {
        // Stored before the init check so the retry's success callback reloads with the same
        // params.
        this.uniteAdParams = uniteAdParams;
        logTag = "-------全屏视频 ";
        if (isClose(callback)) return;
        //首次加载没成功重试一次
        if (SdkInitializer.status == 1 && !isInit()) {
            rertyInit(new UniteLoadCallbackListener() {
                @Override
                public void onSuccess() {
                    loadVideo(FullVideoManger.this.uniteAdParams, callback);
                }

                @Override
                public void onError(int code, String message) {
                    // If init fails again, the caller gets the init error and no source is loaded.
                    showInitError(callback);

                }
            });
        } else {
            // Init with the fullvideo type and the entry placement id runs before the first batch
            // loads.
            init(ADType.fullvideo, uniteAdParams.placementId);
            loadAd(callback);
        }
    }

}
