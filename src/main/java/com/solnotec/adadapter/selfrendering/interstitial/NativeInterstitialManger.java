/*
 * Loads a self-rendered interstitial ad by walking the base template's waterfall of configs. For
 * each self-rendered JINGMEI config it creates an adapter by reflection and passes the load result
 * on to the caller's listener, recording report events along the way. If SDK init is still
 * pending, it retries init and replays the load. registerNativeView wraps the caller's action
 * listener so that clicks, closes and exposures are reported before they are passed on. A load
 * must come first, because only a load creates the adapter that registerNativeView and onDestroy
 * use.
 */
package com.solnotec.adadapter.selfrendering.interstitial;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.evvolin.util.ULog;
import com.solnotec.adadapter.UniteAdParams;
import com.solnotec.adadapter.selfrendering.INativeAdActionListener;
import com.solnotec.adadapter.selfrendering.INativeLoadCallbackListener;
import com.solnotec.adadapter.selfrendering.NativeAdAdapter;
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

public class NativeInterstitialManger extends BaseAdTemplate {
    /**
     * Set only by loadReflectedAd. It stays null until a load reaches a matching config, and
     * registerNativeView and onDestroy do nothing while it is null.
     */
    private NativeAdAdapter adapter;

    public NativeInterstitialManger(Activity activity) {
        mActivity = activity;
    }

    private void loadReflectedAd(UniteAdParams adParam, INativeLoadCallbackListener originAdlistener) {
        try {
            // Every exception in this block is caught: a failed lookup or instantiation, a failed
            // cast to NativeAdAdapter, or an exception thrown by loadNativeAd. Each one becomes an
            // onError with code -1, so the waterfall's error callback still runs.
            adapter = (NativeAdAdapter) Class.forName("com.solnotec.d.e.d").newInstance();
            adapter.loadNativeAd(mActivity, adParam, originAdlistener);

        } catch (Exception e) {
            if (originAdlistener != null) {
                originAdlistener.onError(new ErrorInfo(-1, "请检查是否配置该类型广告", "", "dataError"));
            }
            e.printStackTrace();
        }
    }

    /**
     * 插屏广告自渲染活动
     */
    public void loadNativeInterstitial(final UniteAdParams adParams, final INativeLoadCallbackListener listener) {
        if (isClose(listener)) {
            return;
        }
        logTag = "-------插屏广告自渲染 ";
        // While SdkInitializer.status is 1 and the template is not initialized, init is retried.
        // On success this same call is replayed with the same params and listener; on failure the
        // listener gets the init error. The return stops the waterfall from running before init.
        if (SdkInitializer.status == 1 && !isInit()) {
            rertyInit(new UniteLoadCallbackListener() {
                @Override
                public void onSuccess() {
                    loadNativeInterstitial(adParams, listener);
                }

                @Override
                public void onError(int code, String message) {
                    showInitError(listener);
                }
            });
            return;
        }
        init(ADType.interstitial, adParams.placementId);
        // Saved because a matching config overwrites adParams.placementId. It is restored on the
        // out-of-range exit and after the loop.
        String originalPlacementId = adParams.placementId;
        boolean isMatch = false;
        for (int i = 0; i < loadConfig.waterfallSources.size(); i++) {
            // This exit skips noEnableConfig, so the no-match report only happens when the loop
            // runs to its end.
            if (isOutOfRange(i)) {
                adParams.placementId = originalPlacementId;
                return;
            }
            final SdkConfig config = loadConfig.waterfallSources.get(i);
            showLog(logTag, "-----load " + config.getPlatformId() + " " + config.getRenderMethod());
            boolean isSelf = config.getRenderMethod() == renderSelf;
            // The loop does not stop at a match, so each matching config starts its own load, and
            // the adapter field keeps the last one created.
            if (isSelf && SdkConfig.Platform.JINGMEI.equals(config.getPlatformId())) {
                timesAdd(config);
                isMatch = true;
                // Overwrites the caller's placement id with the slot id of the matched config for
                // this load; the caller's id is put back afterwards.
                adParams.placementId = config.getSlotId();
                loadReflectedAd(adParams, new INativeLoadCallbackListener() {
                    @Override
                    public void nativeAdLoad(NativeAdBean infoMsg) {
                        showLog(logTag, "nativeAdLoad " + infoMsg.platformName);
                        addRedirectShowSuccEvent(infoMsg.platformName);
                        // The success event is tracked before the isCanCallback check, so it is
                        // reported even when the listener is not called.
                        EventReporter.getInstance(mActivity).trackEvent("status_md_request_succ",
                                ReportParams.withStatus(mActivity, requestId, loadConfig.getStrategy(), sucessConfig,
                                        0, startTime));
                        if (isCanCallback(listener)) {
                            listener.nativeAdLoad(infoMsg);
                        }

                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        showLog(logTag, "onError " + errorInfo);
                        addRedirectFailEvent(errorInfo);
                        if (isCanCallback(listener)) {
                            // addAllFailed and the caller's onError run only while isCanCallback
                            // allows it. The redirect-fail event above is recorded either way.
                            addAllFailed(errorInfo);
                            listener.onError(errorInfo);
                        }
                    }
                });
            }

        }//for end
        adParams.placementId = originalPlacementId;
        ULog.eNoClassName(logTag, "---------- matchType " + isMatch);
        // Passes true only when no config in the waterfall matched.
        noEnableConfig(listener, !isMatch);
    }

    public void onDestroy() {
        if (adapter != null) {
            adapter.loadAd2();
        }
        // With mActivity cleared, a later load on this manager would hand a null activity to the
        // new adapter.
        mActivity = null;
    }


    public void registerNativeView(Activity act, ViewGroup adContainer, final List<View> needComplianceView,
                                   List<View> needClickViews, final INativeAdActionListener actionListener) {
        if (adapter != null) {
            adapter.registerNativeView(act, adContainer, needComplianceView, needClickViews, new INativeAdActionListener() {
                @Override
                public void nativeAdClick(View adContainer) {
                    clickEvent();

                    if (actionListener != null) {
                        actionListener.nativeAdClick(adContainer);
                    }
                }

                @Override
                public void nativeAdClose(View adContainer) {
                    if (sucessConfig != null && loadConfig.getStrategy() != null) {
                        showLog(logTag, "广告关闭" + sucessConfig.getPlatformId().name());
                        EventReporter.getInstance(mActivity).trackEvent("click_md_ad_interaction",
                                ReportParams.withClickTrigger(mActivity, requestId, loadConfig.getStrategy(),
                                        sucessConfig, "close"));
                    }
                    if (actionListener != null) {
                        actionListener.nativeAdClose(adContainer);
                    }
                }

                @Override
                public void nativeAdExposure() {
                    onAdExposureEvent();

                    if (actionListener != null) {
                        actionListener.nativeAdExposure();
                    }
                }
            });
        }
    }
}
