/*
 * Loads a self-rendered banner ad. It walks the waterfall sources of loadConfig and, for each
 * self-rendered source on the JINGMEI platform constant, creates an adapter by reflection and
 * starts a load with that source's slot id. Load results pass through wrapper listeners that
 * record events before they reach the caller's listener, and registerNativeView wraps the caller's
 * action listener the same way. The adapter is kept in a field, so registerNativeView and
 * onDestroy only act once loadNativeBanner has created it.
 */
package com.solnotec.adadapter.selfrendering.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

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

public class NativeBannerManger extends BaseAdTemplate {


    /**
     * Replaced for each matching source, so when several sources match, only the adapter created
     * last is reached by registerNativeView and onDestroy.
     */
    private NativeAdAdapter jdNativeBannerAdapter;
    private boolean hasExposure = false;//    曝光标识


    public NativeBannerManger(Activity context) {
        this.mActivity = context;
    }

    /**
     * The adapter class is named in a string and created by reflection. Any exception, such as a
     * missing class or a failed cast to NativeAdAdapter, is turned into an onError with code -1
     * and type dataError instead of being thrown.
     */
    private void loadJDNatveBanner(UniteAdParams adParams, INativeLoadCallbackListener callbackListener) {
        try {
            String aClassName = "com.solnotec.d.e.b";
            Class<?> aClass = Class.forName(aClassName);
            jdNativeBannerAdapter = (NativeAdAdapter) aClass.newInstance();
            jdNativeBannerAdapter.loadNativeAd(mActivity, adParams, callbackListener);
        } catch (Exception e) {
            if (callbackListener != null) {
                callbackListener.onError(new ErrorInfo(-1, "请检查是否配置该类型广告", "", "dataError"));
            }
            e.printStackTrace();
        }
    }

    public void loadNativeBanner(UniteAdParams params, INativeLoadCallbackListener callback) {
        // When initialisation is pending, the retry calls this method again on success with the
        // same params and callback, so the whole load runs from the top.
        if (isClose(callback)) return;
        logTag = "-------Banner 自渲染 ";
        if (SdkInitializer.status == 1 && !isInit()) {
            rertyInit(new UniteLoadCallbackListener() {
                @Override
                public void onSuccess() {
                    loadNativeBanner(params, callback);
                }

                @Override
                public void onError(int code, String message) {
                    showInitError(callback);
                }
            });
            return;
        }
        init(ADType.banner, params.placementId);
        String originalPlacementId = params.placementId;
        // Stays true unless at least one source matches, and is handed to noEnableConfig after the
        // loop.
        boolean isNoEnable = true;
        for (int i = 0; i < loadConfig.waterfallSources.size(); i++) {
            if (isOutOfRange(i)) {
                // An early exit through isOutOfRange must also put back the caller's id, because
                // params may already hold a source's slot id.
                params.placementId = originalPlacementId;
                return;
            }
            SdkConfig config = loadConfig.waterfallSources.get(i);
            // True only when the render method equals renderSelf; the platform is checked on the
            // next line.
            boolean isGDT = config.getRenderMethod() == renderSelf;
            if (isGDT && SdkConfig.Platform.JINGMEI.equals(config.getPlatformId())) {
                isNoEnable = false;
                timesAdd(config);
                showLog(logTag, "并发加载 平台 " + config.getPlatformId().name() + " 价格 " + config.getBidPrice() + " 并发数： " + loadConfig.concurrentCount);
                // The shared params object is changed for each matching source, so every load
                // receives the slot id of its own config; the caller's id is put back afterwards.
                params.placementId = config.getSlotId();
                loadJDNatveBanner(params, new INativeLoadCallbackListener() {
                    @Override
                    public void nativeAdLoad(NativeAdBean ad) {
                        // The success event is recorded for every adapter that loads, but the
                        // caller hears of it only when isCanCallback allows.
                        addRedirectShowSuccEvent(ad.platformName);
                        if (isCanCallback(callback)) {
                            EventReporter.getInstance(mActivity).trackEvent("status_md_request_succ",
                                    ReportParams.withStatus(mActivity, requestId, loadConfig.getStrategy(),
                                            sucessConfig, 0, startTime));
                            callback.nativeAdLoad(ad);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        // Every failure is recorded, but only a failure that isCanCallback lets
                        // through reaches the caller and is recorded with addAllFailed.
                        addRedirectFailEvent(errorInfo);
                        if (callback != null) {
                            if (isCanCallback(callback)) {
                                callback.onError(errorInfo);
                                addAllFailed(errorInfo);
                            }
                        }
                    }
                });

            }
        }
        params.placementId = originalPlacementId;
        noEnableConfig(callback, isNoEnable);
    }

    /**
     * Calls loadAd2 on the last created adapter and drops this manager's activity reference.
     */
    public void onDestroy() {

        if (jdNativeBannerAdapter != null) {
            jdNativeBannerAdapter.loadAd2();
        }
        if (mActivity != null) {
            mActivity = null;
        }
    }

    public void registerNativeView(final Activity activity, final ViewGroup container, final List<View> clickViews, final List<View> creativeViews, final INativeAdActionListener callback) {
        if (jdNativeBannerAdapter != null) {
            jdNativeBannerAdapter.registerNativeView(activity, container, clickViews, creativeViews, new INativeAdActionListener() {
                @Override
                public void nativeAdClick(View view) {
                    clickEvent();
                    if (callback != null) {
                        callback.nativeAdClick(view);
                    }
                }

                @Override
                public void nativeAdClose(View view) {
                    // The close event needs both a successful config and a strategy; without them
                    // only the caller is told.
                    if (sucessConfig != null && loadConfig.getStrategy() != null) {
                        showLog(logTag, "广告关闭 " + sucessConfig.getPlatformId().name());
                        EventReporter.getInstance(mActivity).trackEvent("click_md_ad_interaction",
                                ReportParams.withClickTrigger(mActivity, requestId, loadConfig.getStrategy(),
                                        sucessConfig, "close"));
                    }
                    if (callback != null) callback.nativeAdClose(view);
                }

                @Override
                public void nativeAdExposure() {
                    onAdExposureEvent();
                    if (callback != null) callback.nativeAdExposure();
                }

            });
        }
    }


}
