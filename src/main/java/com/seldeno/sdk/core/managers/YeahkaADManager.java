/*
 * Public entry point of the SDK: a singleton holding the application context that sets the run
 * mode, runs initialization and builds banner, splash and interstitial views. setDebug and init
 * both return the singleton, so they can be chained. Each view factory creates a new view, and the
 * listener overloads attach the listener right after construction, before returning the view.
 */
package com.seldeno.sdk.core.managers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import com.seldeno.sdk.ads.util.YKConfiguration;
import com.seldeno.sdk.core.ads.banner.YeahkaBannerView;
import com.seldeno.sdk.core.ads.interstitial.YeahkaInterstitialView;
import com.seldeno.sdk.core.ads.splash.IYKSplashAdListener;
import com.seldeno.sdk.core.ads.splash.YeahkaSplashView;
import com.seldeno.sdk.core.constants.YKRunMode;
import com.seldeno.sdk.core.pi.IYeahkaAdListener;
import com.seldeno.sdk.core.ykutil.YeahkaLogUtil;

import java.lang.reflect.Method;

public class YeahkaADManager {
    public static String serviceId;
    public static String merchantId;
    private static YeahkaADManager instance;
    private Context appContext;

    private YeahkaADManager(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used, and only its application context is kept, so no
     * Activity is held.
     */
    public static YeahkaADManager getInstance(Context context) {
        if (instance == null) {
            synchronized (YeahkaADManager.class) {
                if (instance == null) {
                    instance = new YeahkaADManager(context);
                }
            }
        }
        return instance;
    }


    /**
     * Stores the mode, then reads it back from YKConfiguration to set the log flag, so logging
     * follows what the configuration holds after the set: DEBUG turns it on and RELEASE turns it
     * off.
     */
    public YeahkaADManager setDebug(YKRunMode mode) {
        YKConfiguration.getInstance().setRunMode(mode);
        YeahkaLogUtil.isDebug = YKConfiguration.getInstance().getRunMode().getValue();
        return instance;
    }

    /**
     * 初始化SDK，并通过反射初始化 ADManager
     */
    public YeahkaADManager init() {
        // Core setup runs first. Then ADManager is looked up by name, its static
        // getInstance(Activity) is invoked with the application context, and init(Activity) is
        // called on the result. Any failure in this reflective part, including the class being
        // absent, is caught and only logged, so the singleton is still returned.
        YKInitHelper.getInstance(appContext).init();
        try {
            Class clazz = Class.forName("com.seldeno.sdk.core.managers.ADManager");
            Method getIns = clazz.getMethod("getInstance", Activity.class);
            getIns.setAccessible(true);
            Object obj = getIns.invoke(null, appContext);
            Method init = clazz.getMethod("init", Activity.class);
            init.setAccessible(true);
            init.invoke(obj, appContext);
        } catch (Exception e) {
            YeahkaLogUtil.e(e.getMessage());
        }
        return instance;
    }


    /**
     * 聚合sdk在Application中的初始化入口，当前不执行任何操作
     */
    public void InitInApplication(Application application) {
    }

    /**
     * Parameters arrive as key, width, height, adid, but the constructor takes key, adid, width,
     * height. The listener overloads below take adid before the sizes to match the constructor.
     */
    @Deprecated
    public YeahkaBannerView getBannerView(Activity context, String key, float width, float height, String adid) {
        return new YeahkaBannerView(context, key, adid, width, height);
    }

    /**
     * Here scale comes after width and height in the constructor call, as the listener
     * overload below passes it.
     */
    public YeahkaBannerView getBannerView(Activity context, String key, float width, float height, String adid, float scale) {
        return new YeahkaBannerView(context, key, adid, width, height, scale);
    }

    /**
     * Builds the same view as the deprecated overload and attaches the listener before returning
     * it.
     */
    public YeahkaBannerView getBannerView(Activity context, String key, String adid, float width, float height, IYeahkaAdListener adListener) {
        YeahkaBannerView bannerView = new YeahkaBannerView(context, key, adid, width, height);
        bannerView.setAggAdListener(adListener);
        return bannerView;
    }

    public YeahkaBannerView getBannerView(Activity context, String key, String adid, float width, float height, float scale, IYeahkaAdListener adListener) {
        YeahkaBannerView bannerView = new YeahkaBannerView(context, key, adid, width, height, scale);
        bannerView.setAggAdListener(adListener);
        return bannerView;
    }

    /**
     * Passes null as the bottom view, unlike the overload below, which takes one.
     */
    public YeahkaSplashView getSplashAdView(Activity context, final String key, String adid,
                                            IYKSplashAdListener iykSplashAdListener) {
        YeahkaSplashView splashView = new YeahkaSplashView(context, null, key, adid);
        splashView.setSplashAdListener(iykSplashAdListener);
        return splashView;
    }

    public YeahkaSplashView getSplashAdView(Activity context, View mBottomView, String key, String adid,
                                            IYKSplashAdListener iykSplashAdListener) {
        YeahkaSplashView splashView = new YeahkaSplashView(context, mBottomView, key, adid);
        splashView.setSplashAdListener(iykSplashAdListener);
        return splashView;

    }


    /**
     * Builds the view without a listener; the overload below attaches one.
     */
    @Deprecated
    public YeahkaInterstitialView getInterstitialView(Activity context, String key, String adid) {
        return new YeahkaInterstitialView(context, key, adid);
    }

    public YeahkaInterstitialView getInterstitialView(Activity context, String key, String adid, IYeahkaAdListener adListener) {
        YeahkaInterstitialView interstitialView = new YeahkaInterstitialView(context, key, adid);
        interstitialView.setAggAdListener(adListener);
        return interstitialView;
    }


}
