/*
 * Loads a self-rendered splash ad by walking the base template's waterfall. Each self-rendered
 * JINGMEI config loads a JdNativeSplashAdapter, created by class name, and its result is passed on
 * to the caller's listener with report events. A pending SDK init is retried first, and on success
 * the load is replayed. registerNativeView wraps the caller's splash listener, logging and
 * reporting clicks, closes and exposures, and passing countdown ticks through unchanged. It
 * dereferences the adapter without a null check, so it needs a prior load that reached a matching
 * config.
 */
package com.solnotec.adadapter.selfrendering.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import com.solnotec.jdadapter.JdNativeSplashAdapter;

import com.solnotec.adadapter.UniteAdParams;
import com.solnotec.adadapter.selfrendering.INativeAdActionListener;
import com.solnotec.adadapter.selfrendering.INativeLoadCallbackListener;
import com.solnotec.adadapter.selfrendering.NativeAdBean;
import com.solnotec.adadapter.template.BaseAdTemplate;
import com.solnotec.bean.AdConstant.ADType;
import com.solnotec.bean.ErrorInfo;
import com.solnotec.network.EventReporter;
import com.solnotec.network.ReportParams;
import com.solnotec.network.SdkInitializer;
import com.solnotec.network.UniteLoadCallbackListener;
import com.solnotec.pb.api.SdkConfig;

import java.util.List;

public class NativeSplashManger extends BaseAdTemplate {
    /**
     * Assigned on each matching config during a load, so after a waterfall with several matches it
     * holds the last adapter created.
     */
    private JdNativeSplashAdapter jdNativeSplashAdapter;

    public NativeSplashManger(Activity activity) {
        this.mActivity = activity;
    }

    private void loadJDSplash(UniteAdParams adParams, INativeLoadCallbackListener originAdlistener) {
        try {
            // Any exception here, from creating the adapter or from its loadNativeAd call, is
            // caught. It is turned into an onError with code -1, but only when isCanCallback
            // allows the listener to be called.
            jdNativeSplashAdapter = (JdNativeSplashAdapter) Class.forName("com.solnotec.jdadapter.JdNativeSplashAdapter").newInstance();
            jdNativeSplashAdapter.loadNativeAd(mActivity, adParams, originAdlistener);
        } catch (Exception e) {
            if (isCanCallback(originAdlistener)) {
                originAdlistener.onError(new ErrorInfo(-1, "请检查是否配置该类型广告", "", "dataError"));
            }
            e.printStackTrace();
        }
    }

    /**
     * SDK内部开屏自渲染
     */
    public void loadNativeSplash(final UniteAdParams adParams, final INativeLoadCallbackListener listener) {
        if (isClose(listener)) {
            return;
        }
        logTag = "-------开屏自渲染 ";
        // When status is 1 and init has not finished, init is retried and this method replays with
        // the same arguments on success. On failure the listener receives the init error. Either
        // way the waterfall does not run on this call.
        if (SdkInitializer.status == 1 && !isInit()) {
            rertyInit(new UniteLoadCallbackListener() {
                @Override
                public void onSuccess() {
                    loadNativeSplash(adParams, listener);
                }

                @Override
                public void onError(int code, String message) {
                    showInitError(listener);
                }
            });
            return;
        }
        init(ADType.splash, adParams.placementId);
        // Kept so the caller's id can be put back after matching configs overwrite it, both on the
        // out-of-range exit and after the loop.
        String originalPlacementId = adParams.placementId;
        boolean isMatch = false;
        for (int i = 0; i < loadConfig.waterfallSources.size(); i++) {
            // Returning here skips noEnableConfig, so a run cut short by the range check reports
            // no missing config.
            if (isOutOfRange(i)) {
                adParams.placementId = originalPlacementId;
                return;
            }
            SdkConfig config = loadConfig.waterfallSources.get(i);
            boolean type = config.getRenderMethod() == renderSelf;
            // Configs on other platforms, or not rendered by self, are skipped without a load. The
            // loop keeps going after a match, so every matching config starts a load.
            if (SdkConfig.Platform.JINGMEI.equals(config.getPlatformId()) && type) {
                timesAdd(config);
                isMatch = true;
                // The matched slot id replaces the caller's placement id in the shared params
                // object; the caller's id is put back afterwards.
                adParams.placementId = config.getSlotId();

                loadJDSplash(adParams, new INativeLoadCallbackListener() {
                    @Override
                    public void nativeAdLoad(NativeAdBean nativeAdBean) {
                        addRedirectShowSuccEvent(nativeAdBean.platformName);
                        // Unlike the interstitial path, the success event is only tracked when the
                        // listener may still be called back.
                        if (isCanCallback(listener)) {
                            EventReporter.getInstance(mActivity).trackEvent("status_md_request_succ",
                                    ReportParams.withStatus(mActivity, requestId, loadConfig.getStrategy(),
                                            sucessConfig, 0, startTime));
                            listener.nativeAdLoad(nativeAdBean);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        addRedirectFailEvent(error);
                        if (isCanCallback(listener)) {
                            // The failure is added to the all-failed record only when the caller
                            // is notified. The redirect-fail event is recorded regardless.
                            addAllFailed(error);
                            listener.onError(error);
                        }

                    }
                });
            }
        }
        adParams.placementId = originalPlacementId;
        // Reports a missing config only when no waterfall entry matched.
        noEnableConfig(listener, !isMatch);
    }

    public void onDestroy() {
        if (jdNativeSplashAdapter != null) {
            jdNativeSplashAdapter.loadAd2();
        }
        // After this, a new load passes a null mActivity to the adapter it creates.
        mActivity = null;
    }


    /**
     * 自渲染广告注册,用于广告点击,展示,倒计时监听
     *
     * @param needComplianceView  需要合规的view,比如直接下载,logo等等
     * @param needTouchClickViews 为了增加广告点击的范围，你必需将广告图片、标题、描述等关键控件传入
     */
    public void registerNativeView(Activity act, ViewGroup adContainer, final List<View> needComplianceView,
                                   List<View> needTouchClickViews, final ISplashAdInteractionListener mixedSplashAction) {
        // 注册交互事件监听
        jdNativeSplashAdapter.registerNativeView(act, adContainer, needComplianceView, needTouchClickViews, new ISplashAdInteractionListener() {
            @Override
            public void nativeAdClick(View adContainer) {
                // The click is reported through clickEvent before the caller's listener is told,
                // and the caller is told even if it is null-checked out of reporting.
                showLog(logTag, "广告点击 " + sucessConfig.getPlatformId().name());
                clickEvent();

                if (mixedSplashAction != null) {
                    mixedSplashAction.nativeAdClick(adContainer);
                }
            }

            @Override
            public void nativeAdClose(View adContainer) {
                showLog(logTag, "广告关闭 " + sucessConfig.getPlatformId().name());
                // The close event needs both sucessConfig and a strategy. The caller's close
                // callback runs either way.
                if (sucessConfig != null && loadConfig.getStrategy() != null) {
                    EventReporter.getInstance(mActivity).trackEvent("click_md_ad_interaction",
                            ReportParams.withClickTrigger(mActivity, requestId, loadConfig.getStrategy(),
                                    sucessConfig, "close"));
                }
                if (mixedSplashAction != null) {
                    mixedSplashAction.nativeAdClose(adContainer);
                }
            }

            @Override
            public void nativeAdExposure() {
                showLog(logTag, "广告曝光 " + sucessConfig.getPlatformId().name());
                // Exposure is reported here as a show_md_ad event built with buildParams, only
                // when sucessConfig and a strategy are set.
                if (sucessConfig != null && loadConfig.getStrategy() != null) {
                    EventReporter.getInstance(mActivity).trackEvent("show_md_ad",
                            ReportParams.buildParams(mActivity, requestId, loadConfig.getStrategy(), sucessConfig));
                }
                if (mixedSplashAction != null) {
                    mixedSplashAction.nativeAdExposure();
                }
            }

            @Override
            public void nativeSplashCountdown(int i) {
                showLog(logTag, "广告倒计时 " + sucessConfig.getPlatformId().name());
                // The countdown value is logged and forwarded as is; no event is reported for
                // ticks.
                if (mixedSplashAction != null) {
                    mixedSplashAction.nativeSplashCountdown(i);
                }
            }

        });
    }

}
