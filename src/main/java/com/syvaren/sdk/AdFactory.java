package com.syvaren.sdk;

import android.app.Activity;
import android.view.ViewGroup;

import com.syvaren.sdk.options.AdOptions;

import java.util.List;

/**
 * 广告工厂：PijAdLoader 挂载上下文与容器后，按广告类型加载
 */
public interface AdFactory {

    void onAttachContext(Activity activity);

    void onAttachADContainer(ViewGroup adContainer);

    void loadBannerAd(AdOptions adOptions, OnLoadListener<BannerAd> onLoadListener);

    void loadBiddingInfo(AdOptions adOptions, OnBiddingInfoCallback onBiddingInfoCallback);

    void loadInterstitialAd(AdOptions adOptions, OnLoadListener<InterstitialAd> onLoadListener);

    void loadNativeAd(AdOptions adOptions, OnLoadListener<NativeAd> onLoadListener);

    void loadNativeAds(AdOptions adOptions, OnLoadListener<List<NativeAd>> onLoadListener);

    void loadRewardAd(AdOptions adOptions, OnLoadListener<RewardAd> onLoadListener);

    void loadSplashAd(AdOptions adOptions, OnLoadListener<SplashAd> onLoadListener);
}
