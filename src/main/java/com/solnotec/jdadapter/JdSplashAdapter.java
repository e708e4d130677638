/*
 * Shows a template JadSplash ad. load reads a stored total splash time from prefs, builds
 * placement parameters with a tolerate time, skip time and server-defined click area, creates the
 * splash and requests it. The listener reports success keyed by platform and slot and sets
 * monitorEnabled. It adds the rendered view only under activity, timeout and child-count checks,
 * and sends render failures to reportMonitor before the error. It records the exposure time, and
 * on dismiss tells whether the dismiss came within 3 seconds of exposure. Events go to the
 * inherited listener field, not to the splashListener argument.
 */
package com.solnotec.jdadapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.splash.JadSplash;
import com.jd.ad.sdk.work.JadPlacementParams;
import com.solnotec.adadapter.UniteAdParams;
import com.solnotec.adadapter.template.ISplashEventListener;
import com.solnotec.adadapter.template.splash.AbstractSplashAdapter;
import com.solnotec.adadapter.template.splash.SplashEventListener;
import com.solnotec.adadapter.template.splash.SplashManger;
import com.solnotec.bean.ErrorInfo;
import com.solnotec.pb.api.SdkConfig;
import com.solnotec.util.PrefsUtil;

/**
 * @description 京东开屏适配器
 */
public class JdSplashAdapter extends AbstractSplashAdapter {

    /**
     * Built on the inherited tag2 prefix.
     */
    private String logTag = tag2 + "_京东    ";
    private JadSplash splash;

    @Override
    public void destroy() {
        splash.destroy();
    }

    /**
     * Set only in onAdExposure. Until then it stays 0, so a dismiss before any exposure gives a
     * huge difference and reports false.
     */
    private long exposureTime;
    @Override
    public void load(Activity activity, int total, UniteAdParams params, ViewGroup adContainer,
                     SplashEventListener splashListener) {

        super.load(activity, total, params, adContainer, splashListener);
        long time=PrefsUtil.getLong(activity,"spSplashTotalTime");
        // A stored value over 500 is used as milliseconds; 500 or less falls back to 5000. For
        // example, 3000 gives a tolerate time of 3.0 seconds, and 400 gives 5.0 seconds.
        long totalTime=time>500?(int)(time):5000;
        String slotId=params.placementId;
        // 1. 构建广告加载参数
        JadPlacementParams placementParams = new JadPlacementParams.Builder()
                .setPlacementId(slotId) // 广告位id
                .setSize(params.width,params.height)      // 单位：dp
                .setTolerateTime(totalTime/1000f)
                .setSkipTime(params.showTime)
                .setSplashAdClickAreaType(JadPlacementParams.ClickAreaType.SERVER.getType())
                .build();
        // 2. 构建开屏广告对象
        splash = new JadSplash(activity, placementParams, new JadListener() {
            @Override
            public void onAdLoadSuccess() {
                if (splash.getJadExtra() != null) {
                    splash.getJadExtra().getPrice();
                }
                logError(logTag," onAdLoadSuccess 广告位id："+slotId);
                if (listener != null) {
                    // monitorEnabled is set only when a listener exists, and before success is
                    // reported.
                    monitorEnabled = true;
                    // For slot "abc" the key is "JINGMEIslotIdTagabc".
                    listener.onAdLoadSuccess(SdkConfig.Platform.JINGMEI.name() + "slotIdTag" + slotId);
                }
            }

            @Override
            public void onAdLoadFailed(int i, String s) {
                logError(logTag," onAdLoadFailed code："+i +"   msg："+s);
                if (listener != null) {
                    listener.onError(new ErrorInfo(i, s, SdkConfig.Platform.JINGMEI.name(), slotId, "dataError"));
                }
            }

            @Override
            public void onAdRenderSuccess(View view) {
                logError(logTag," onAdRenderSuccess 容器子view 是否相等："+ (adContainer.getChildCount() == total)+"   子view 数量："+ adContainer.getChildCount());
                // The tag is set before the activity and timeout checks, so even discarded views
                // carry it.
                view.setTag("JD");

                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // A render that arrives after the static timeout flag is set is dropped, not
                // added.
                if (SplashManger.isSplashTimeout) {
                    return;
                }
                // The view is appended only when the child count equals total, and existing
                // children are kept. For example, total 1 with one child appends the ad, making
                // two.
                if(total== adContainer.getChildCount()){
                    adContainer.addView(view);
                }

            }

            @Override
            public void onAdRenderFailed(int i, String s) {
                logError(logTag," onAdRenderFailed code："+i +"   msg："+s);
                // The monitor report runs whether or not a listener exists, before the error is
                // forwarded.
                reportMonitor(SdkConfig.Platform.JINGMEI.name(),slotId);
                if (listener != null) {
                    // Render errors omit the slot id, while load errors include it.
                    listener.onError(new ErrorInfo(i, s, SdkConfig.Platform.JINGMEI.name(), "renderError"));
                }
            }

            @Override
            public void onAdExposure() {
                logError(logTag," onAdExposure");
                if (listener != null) {
                    // The timestamp is taken only when a listener exists, just before exposure is
                    // reported.
                    exposureTime = System.currentTimeMillis();
                    listener.onAdExposure();
                }
            }

            @Override
            public void onAdClicked() {
                logError(logTag," onAdClicked");
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdDismissed() {
                logError(logTag," onAdDismissed");
                if (listener != null) {
                    // For example, exposure at 10000 ms and dismiss at 12500 gives 2500, which is
                    // under 3000, so true; a dismiss at 14000 gives false.
                    listener.onAdDismiss(System.currentTimeMillis()-exposureTime<3000);
                }

            }
        });
        // 3. 请求开屏广告数据
        splash.loadAd();
    }
}
