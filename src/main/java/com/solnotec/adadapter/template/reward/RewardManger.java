/*
 * Loads and shows rewarded video ads across several ad platforms. loadVideo resets the state for
 * one request, picks a request id or keeps the current one, makes sure the SDK is initialized, and
 * then walks a slice of the configured waterfall. Each waterfall entry goes by platform to an
 * adapter created by reflection. Every adapter gets a wrapped listener that logs, reports events
 * and forwards calls to the caller's listener. The first successful load stores the winning id in
 * successAdInfo, and show later uses it to pick which adapter's showAd to call, so show must
 * follow a successful load.
 */
package com.solnotec.adadapter.template.reward;

import android.app.Activity;
import android.text.TextUtils;

import com.solnotec.adadapter.UniteAdParams;
import com.solnotec.adadapter.template.BaseAdTemplate;
import com.solnotec.bean.AdConstant.ADType;
import com.solnotec.bean.ErrorInfo;
import com.solnotec.network.EventReporter;
import com.solnotec.network.ReportParams;
import com.solnotec.network.SdkInitializer;
import com.solnotec.network.UniteLoadCallbackListener;
import com.solnotec.pb.api.SdkConfig;

import java.util.UUID;

public class RewardManger extends BaseAdTemplate {
    private String successAdInfo;//加载成功的广告标识 一旦加载成功就会被赋值 展示时使用
    /**
     * Makes sure the request-success status event is sent at most once per loadVideo call;
     * loadVideo sets it back to false.
     */
    private boolean statusReported;

    /**
     * One adapter per platform, holding the instance that last loaded, so show can call showAd on
     * the same object that loaded the ad.
     */
    private BaseRewardAdapter baiduAdapter;
    private BaseRewardAdapter kuaishouAdapter;
    private BaseRewardAdapter huaweiAdapter;
    private BaseRewardAdapter gdtAdapter;
    private BaseRewardAdapter sigmobAdapter;
    private BaseRewardAdapter pangleAdapter;

    /**
     * loadAd overwrites placementId and parallelTimeout on this object for each waterfall entry,
     * so every entry of a request shares and mutates the same params.
     */
    private UniteAdParams currentParams;//当前广告位 参数

    /**
     * When true, the next loadVideo reuses the current requestId instead of making a new one, and
     * clears the flag.
     */
    private boolean keepRequestId = false;

    public RewardManger(Activity mActivity) {
        this.mActivity = mActivity;
    }

    private volatile boolean loadDone = false;

    /**
     * Each call returns a new wrapper around the caller's listener. The wrappers hold no state of
     * their own, so every counter and flag they touch lives on this manager and is shared by all
     * sources of the current request. Each callback forwards to the caller only when isCanCallback
     * allows it.
     */
    private IRewardListener wrapListener(IRewardListener listener) {
        return new IRewardListener() {
            @Override
            public void onVideoSkipToEnd(long playDuration) {
                if (sucessConfig != null) {
                    showLog(logTag, "跳过广告 " + sucessConfig.getPlatformId());
                }
                if (isCanCallback(listener))
                    listener.onVideoSkipToEnd(playDuration);
            }

            @Override
            public void onRewardVerify() {
                if (sucessConfig != null) {
                    showLog(logTag, "发放奖励 " + sucessConfig.getPlatformId());
                }
                // Dereferences loadConfig with no null check, so a reward callback must only
                // arrive after init has set it.
                EventReporter.getInstance(mActivity).trackEvent("status_md_ad_reward", ReportParams.withSuccess(mActivity, requestId, loadConfig.getStrategy(), sucessConfig, "skip"));

                if (isCanCallback(listener))
                    listener.onRewardVerify();
            }

            @Override
            public void onVideoSkip() {
                if (sucessConfig != null) {
                    showLog(logTag, "跳过广告 " + sucessConfig.getPlatformId());
                }
                // Reported as an interaction click with the "skip" trigger, the same event the
                // dismiss path sends with "close".
                EventReporter.getInstance(mActivity).trackEvent("click_md_ad_interaction", ReportParams.withClickTrigger(mActivity, requestId, loadConfig.getStrategy(), sucessConfig, "skip"));
                if (isCanCallback(listener))
                    listener.onVideoSkip();
            }

            @Override
            public void onVideoPlayStart() {
                if (sucessConfig != null) {
                    showLog(logTag, "开始播放 " + sucessConfig.getPlatformId());
                }
                if (isCanCallback(listener))
                    listener.onVideoPlayStart();
            }

            @Override
            public void onVideoPlayError(int what, String extra) {
                if (isCanCallback(listener))
                    listener.onVideoPlayError(what, extra);
            }

            @Override
            public void onVideoPlayEnd() {
                if (sucessConfig != null) {
                    showLog(logTag, "播放结束 " + sucessConfig.getPlatformId());
                }

                if (isCanCallback(listener))
                    listener.onVideoPlayEnd();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // Both counters rise on every failure, including the ones loadAd raises itself for
                // a render mismatch or an unsupported platform.
                loadFailedTimes++;
                concurrentFailedTimes++;
                // Takes the count before the possible waterfall reload below, because that reload
                // can raise more errors at once and change loadFailedTimes.
                int failedTimes = loadFailedTimes;
                addRedirectFailEvent(errorInfo);

                // Loads the next slice chosen by getStartAndEnd with the same caller listener,
                // which is wrapped again inside loadAd.
                if (isShouldLoadWaterfull())
                    loadAd(currentParams, listener);

                // The caller hears onError only once every source has failed. With three sources,
                // the first two failures are only recorded, and the third makes failedTimes 3,
                // equal to the size, so the error is forwarded.
                if (loadConfig != null && loadConfig.waterfallSources.size() == failedTimes) {
                    addAllFailed(errorInfo);
                    if (isCanCallback(listener)) {
                        listener.onError(errorInfo);
                    }
                }
            }

            @Override
            public void onAdLoadSuccess(String id) {
                // Only the first success goes to the caller; later successes from other sources
                // are recorded as redirect success events instead.
                if (!isCallBackSuccess.get()) {
                    addRedirectShowSuccEvent(id);
                    if (isCanCallback(listener)) {
                        // An id may carry a slotIdTag separator, and only the part before it
                        // reaches the caller: an id of BAIDU, then slotIdTag, then a slot id, is
                        // passed on as BAIDU.
                        if (id.contains("slotIdTag") && id.split("slotIdTag").length > 0)
                            listener.onAdLoadSuccess(id.split("slotIdTag")[0]);
                        else
                            listener.onAdLoadSuccess(id);
                    }
                    isCallBackSuccess.set(true);
                    // successAdInfo keeps the full id, suffix included, and show strips the suffix
                    // later. loadVideo resets it to empty, so this check means the first success
                    // of the current request.
                    if (TextUtils.isEmpty(successAdInfo)) {
                        showLog(logTag, "广告加载成功： " + sucessConfig.getPlatformId());
                        successAdInfo = id;
                    }
                } else {
                    addRedirectSuccEvent(id);
                }
                // Sent once per request, on whichever success arrives first, with startTime passed
                // along.
                if (!statusReported) {
                    EventReporter.getInstance(mActivity).trackEvent("status_md_request_succ", ReportParams.withStatus(mActivity, requestId, loadConfig.getStrategy(), sucessConfig, 0, startTime));
                    statusReported = true;
                }

            }

            @Override
            public void onAdExposure() {
                // Records the exposure event before the caller is told.
                onAdExposureEvent();
                if (isCanCallback(listener))
                    listener.onAdExposure();
            }

            @Override
            public void onAdDismiss() {
                if (sucessConfig != null) {
                    showLog(logTag, "广告关闭 " + sucessConfig.getPlatformId());
                }
                EventReporter.getInstance(mActivity).trackEvent("click_md_ad_interaction", ReportParams.withClickTrigger(mActivity, requestId, loadConfig.getStrategy(), sucessConfig, "close"));
                if (isCanCallback(listener))
                    listener.onAdDismiss();
            }


            @Override
            public void onAdClicked() {
                clickEvent();
                if (isCanCallback(listener))
                    listener.onAdClicked();
            }
        };
    }

    /**
     * Makes a new adapter by reflection on every call, so a later Baidu load replaces the instance
     * show will use. Null params are reported to the unwrapped listener, so they do not count as a
     * source failure.
     */
    private void loadBaidu(UniteAdParams mAdParams, IRewardListener listener) {
        if (mAdParams == null) {
            listener.onError(new ErrorInfo(-1, "请检查您的UniteAdParams 配置"));
            return;
        }
        showLog(logTag, "开始加载百度：广告位：" + mAdParams.placementId);

        // Failures here are logged and sent as onError, so the failure counters advance for this
        // source.
        try {
            // Looking the adapter up by name keeps the platform optional: if its class is absent,
            // the exception lands in the catch and the source fails like any other.
            Class<?> cls = Class.forName("com.solnotec.d.b.f");
            baiduAdapter = (BaseRewardAdapter) cls.newInstance();
            baiduAdapter.loadAd(mActivity, mAdParams, wrapListener(listener));

        } catch (Exception e) {
            showLog(logTag, "loadBDVideo error " + e.getMessage());
            e.printStackTrace();
            wrapListener(listener).onError(new ErrorInfo(-1, "加载失败 " + e.getMessage(), SdkConfig.Platform.BAIDU.name()));
        }
    }

    /**
     * Same flow as loadBaidu, for the GDT source.
     */
    private void loadGdt(UniteAdParams mAdParams, IRewardListener listener) {
        if (mAdParams == null) {
            listener.onError(new ErrorInfo(-1, "请检查您的UniteAdParams 配置"));
            return;
        }
        showLog(logTag, "开始加载gdt：广告位：" + mAdParams.placementId);

        try {
            Class<?> cls = Class.forName("com.solnotec.d.c.b");
            gdtAdapter = (BaseRewardAdapter) cls.newInstance();
            gdtAdapter.loadAd(mActivity, mAdParams, wrapListener(listener));

        } catch (Exception e) {
            showLog(logTag, "loadGdtVideo error " + e.getMessage());
            e.printStackTrace();
            wrapListener(listener).onError(new ErrorInfo(-1, "加载失败 " + e.getMessage(), SdkConfig.Platform.GDT.name()));
        }
    }

    /**
     * Same flow as loadBaidu, for the Huawei source.
     */
    private void loadHuawei(UniteAdParams mAdParams, IRewardListener listener) {
        if (mAdParams == null) {
            listener.onError(new ErrorInfo(-1, "请检查您的UniteAdParams 配置"));
            return;
        }
        showLog(logTag, "开始加载华为：广告位：" + mAdParams.placementId);

        try {
            Class<?> cls = Class.forName("com.solnotec.d.d.b");
            huaweiAdapter = (BaseRewardAdapter) cls.newInstance();
            huaweiAdapter.loadAd(mActivity, mAdParams, wrapListener(listener));

        } catch (Exception e) {
            showLog(logTag, "loadHuaweiVideo error " + e.getMessage());
            e.printStackTrace();
            wrapListener(listener).onError(new ErrorInfo(-1, "加载失败 " + e.getMessage(), SdkConfig.Platform.HUAWEI.name()));
        }
    }

    /**
     * Same reflective flow, but placementId is read at once, so mAdParams must be non-null here.
     */
    private void loadKuaishou(UniteAdParams mAdParams, IRewardListener listener) {
        showLog(logTag, "开始加载快手：广告位：" + mAdParams.placementId);

        try {
            Class<?> cls = Class.forName("com.solnotec.d.f.e");
            kuaishouAdapter = (BaseRewardAdapter) cls.newInstance();
            kuaishouAdapter.loadAd(mActivity, mAdParams, wrapListener(listener));

        } catch (Exception e) {
            showLog(logTag, "loadKSVideo error " + e.getMessage());
            e.printStackTrace();
            wrapListener(listener).onError(new ErrorInfo(-1, "加载失败 " + e.getMessage(), SdkConfig.Platform.KUAISHOU.name()));
        }
    }

    /**
     * Same flow as loadBaidu, for the Sigmob source.
     */
    private void loadSigmob(UniteAdParams mAdParams, IRewardListener listener) {
        if (mAdParams == null) {
            listener.onError(new ErrorInfo(-1, "请检查您的UniteAdParams 配置"));
            return;
        }
        showLog(logTag, "开始加载sigmob：广告位：" + mAdParams.placementId);

        try {
            Class<?> cls = Class.forName("com.solnotec.sigmob.SigmobRewardAdapter");
            sigmobAdapter = (BaseRewardAdapter) cls.newInstance();
            sigmobAdapter.loadAd(mActivity, mAdParams, wrapListener(listener));

        } catch (Exception e) {
            showLog(logTag, "loadSigmobVideo error " + e.getMessage());
            e.printStackTrace();
            wrapListener(listener).onError(new ErrorInfo(-1, "加载失败 " + e.getMessage(), SdkConfig.Platform.SIGMOB.name()));
        }
    }

    private void loadPangle(UniteAdParams mAdParams, IRewardListener listener) {
        if (mAdParams == null) {
            listener.onError(new ErrorInfo(-1, "请检查您的UniteAdParams 配置"));
            return;
        }
        showLog(logTag, "开始加载穿山甲广告位：" + mAdParams.placementId);
        try {
            // Unlike the other loaders, the adapter is created once and reused by later loads.
            if (pangleAdapter == null)
                pangleAdapter = (BaseRewardAdapter) Class.forName("com.solnotec.pangle.PangleRewardAdapter").newInstance();

            pangleAdapter.loadAd(mActivity, mAdParams, wrapListener(listener));
        } catch (Exception e) {
            showLog(logTag, "穿山甲请求失败： error" + e.getMessage());
            e.printStackTrace();
            wrapListener(listener).onError(new ErrorInfo(-1, "加载失败 " + e.getMessage(), SdkConfig.Platform.PANGLE.name()));
        }

    }

    /**
     * 能不能展示
     *
     * @return true 可以展示
     */
    public boolean isReady() {
        // True once a success has stored an id. loadVideo resets the id to empty, so this turns
        // false again at the start of each request.
        return successAdInfo != null && !"".equals(successAdInfo);
    }

    /**
     * 按瀑布流加载 [start, end) 区间内的广告源
     */
    /***********************瀑布流*************************/
    public void loadAd(int start, int end, UniteAdParams mAdParams, IRewardListener listener) {

        // start and end index loadConfig.waterfallSources, and end is exclusive; isOutOfRange
        // stops the loop before an index past the list.
        for (int i = start; i < end; i++) {
            if (isOutOfRange(i)) break;

            SdkConfig config = loadConfig.waterfallSources.get(i);
            // The loaders receive mAdParams, not currentParams, but on the paths through loadVideo
            // and the single-argument loadAd the two are the same object, so these writes reach
            // the adapters.
            currentParams.placementId = config.getSlotId();
            currentParams.parallelTimeout = loadConfig.parallelTimeout;

            // Despite its name, this only means the entry's render method matches renderTemp; it
            // is not a load result.
            boolean isSuccess = config.getRenderMethod() == renderTemp;

            timesAdd(config);

            // A matching entry goes to the loader for its platform. A render mismatch fails with a
            // render message, and a matching entry for any other platform fails as unsupported.
            // Both failures go through the wrapper, so they count toward the all-failed total.
            if (isSuccess && SdkConfig.Platform.KUAISHOU.equals(config.getPlatformId())) {
                loadKuaishou(mAdParams, listener);
            } else if (isSuccess && SdkConfig.Platform.BAIDU.equals(config.getPlatformId())) {
                loadBaidu(mAdParams, listener);
            } else if (isSuccess && SdkConfig.Platform.HUAWEI.equals(config.getPlatformId())) {
                loadHuawei(mAdParams, listener);
            } else if (isSuccess && SdkConfig.Platform.GDT.equals(config.getPlatformId())) {
                loadGdt(mAdParams, listener);
            } else if (isSuccess && SdkConfig.Platform.SIGMOB.equals(config.getPlatformId())) {
                loadSigmob(mAdParams, listener);
            } else if (isSuccess && SdkConfig.Platform.PANGLE.equals(config.getPlatformId())) {
                loadPangle(mAdParams, listener);
            } else if (!isSuccess) {
                wrapListener(listener).onError(new ErrorInfo(-1, "请检查渲染方式是否匹配", config.getPlatformId().name()));
            } else {
                wrapListener(listener).onError(new ErrorInfo(-1, "当前版本不支持", config.getPlatformId().name()));
            }
        }
    }

    /**
     * Reads the start and end fields right after getStartAndEnd sets them, so that call must come
     * first.
     */
    public void loadAd(UniteAdParams mAdParams, IRewardListener listener) {
        getStartAndEnd();
        loadAd(start, end, mAdParams, listener);
    }

    /**
     * 请求视频广告 如果加载成功 返回 onAdLoadSuccess 等加载成功了再调用show
     */
    public void loadVideo(final UniteAdParams mAdParams, final IRewardListener listener) {
        // Resets the state for this request first, so isReady turns false and the status event can
        // be sent again.
        currentParams = mAdParams;
        loadDone = false;
        statusReported = false;
        successAdInfo = "";
        if (keepRequestId) {
            keepRequestId = false;
        } else {
            // A 32-character hex id: the random UUID string with its four hyphens removed.
            requestId = UUID.randomUUID().toString().replace("-", "");
        }

        if (isClose(listener)) return;

        // When SdkInitializer.status is 1 and isInit is false, initialization is retried and
        // loadVideo runs again on success. That second pass resets the state again and, with
        // keepRequestId false, makes a new request id.
        if (SdkInitializer.status == 1 && !isInit()) {
            rertyInit(new UniteLoadCallbackListener() {

                @Override
                public void onSuccess() {
                    loadVideo(mAdParams, listener);
                }

                @Override
                public void onError(final int errorCode, final String message) {
                    showInitError(listener);
                }
            });
        } else {
            logTag = "------RewardManger_in";
            init(ADType.reward, mAdParams.placementId);
            // The size log and the check below read loadConfig right after init.
            showLog(logTag, "后台返回总瀑布流 size: " + loadConfig.waterfallSources.size());

            // With no sources the caller gets one error and no load starts. If isCanCallback
            // refuses, the code falls through to loadAd with an empty list, which loads nothing.
            if (loadConfig.waterfallSources.size() == 0 && isCanCallback(listener)) {
                listener.onError(new ErrorInfo(-1, "没有配置任何策略"));
                return;
            }


            loadAd(currentParams, listener);
        }
    }


    public void onDestroy() {
    }


    /**
     * 显示视频广告 使用这个前最好使用 isReady 判断是否可以展示
     */
    public void show(Activity mActivity) {
        showLog(logTag, "开始展示广告： " + successAdInfo);

        // Strips the slotIdTag suffix and stores the bare name back, so the checks below can
        // compare it with the platform names.
        if (successAdInfo.contains("slotIdTag") && successAdInfo.split("slotIdTag").length > 0) {
            successAdInfo = successAdInfo.split("slotIdTag")[0];
        }
        // Calls showAd on the adapter kept from the load; an id that names none of these platforms
        // shows nothing.
        if (//百度
                SdkConfig.Platform.BAIDU.toString().equals(successAdInfo)) {
            baiduAdapter.showAd(mActivity);
        } else if (//快手
                SdkConfig.Platform.KUAISHOU.toString().equals(successAdInfo)) {
            kuaishouAdapter.showAd(mActivity);
        } else if (//sigmob
                SdkConfig.Platform.SIGMOB.toString().equals(successAdInfo)) {
            sigmobAdapter.showAd(mActivity);
        } else if (//HUAWEI
                SdkConfig.Platform.HUAWEI.toString().equals(successAdInfo)) {
            huaweiAdapter.showAd(mActivity);
        } else if (//GDT
                SdkConfig.Platform.GDT.toString().equals(successAdInfo)) {
            gdtAdapter.showAd(mActivity);
        } else if (//PANGLE
                SdkConfig.Platform.PANGLE.toString().equals(successAdInfo)) {
            pangleAdapter.showAd(mActivity);
        }
    }

}
