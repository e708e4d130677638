/*
 * Lets callers request ads. newBuilder creates a Builder holding an AdOptions seeded with one
 * position id, and the builder collects extra options, an Activity and a container before a load
 * call. Each load method first passes the stored Activity to the AdFactory, and for banner and
 * splash ads also the container. It then calls the matching factory method with the options and
 * the listener. attachContext and attachADContainer must therefore be called before the load call.
 * The factory is found by reflection when the builder is created and can be replaced with
 * replaceAdFactory.
 */
package com.syvaren.sdk.client;

import android.app.Activity;
import android.view.ViewGroup;

import com.syvaren.sdk.AdFactory;
import com.syvaren.sdk.BannerAd;
import com.syvaren.sdk.InterstitialAd;
import com.syvaren.sdk.NativeAd;
import com.syvaren.sdk.OnBiddingInfoCallback;
import com.syvaren.sdk.OnLoadListener;
import com.syvaren.sdk.ReflectUtils;
import com.syvaren.sdk.RewardAd;
import com.syvaren.sdk.SplashAd;
import com.syvaren.sdk.options.AdOptions;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

/**
 * Describe: 广告加载者
 */

public class PijAdLoader {

    public static Builder newBuilder(String posId) {
        return new Builder(posId);
    }

    public static class Builder {

        public final AdOptions mAdOptions;
        public AdFactory mAdFactory;
        public Activity mActivity;
        public ViewGroup mADContainer;

        /**
         * Adds the position id to a new AdOptions. The default factory comes from a reflective
         * static call on a class under ConfigHelper.PKG.
         */
        public Builder(String posId) {
            mAdOptions = new AdOptions();
            mAdOptions.addPosId(posId);
            // 通过反射创建默认的广告工厂
            mAdFactory = (AdFactory) ReflectUtils.invokeStatic(ConfigHelper.PKG + ".a", null, "f");
        }

        /**
         * 添加参数
         *
         * @param key   string
         * @param value object
         * @return Builder
         */
        public Builder addOption(String key, Object value) {
            try {
                // A JSONException from put is ignored, so a rejected option is dropped and the
                // chain continues.
                mAdOptions.put(key, value);
            } catch (JSONException addOptionException) {
            }
            return this;
        }

        /**
         * 添加参数
         *
         * @param adOptions adOptions
         * @return Builder
         */
        public Builder addOptions(AdOptions adOptions) {
            if (adOptions != null) {
                // Copies every non-null value from the given options and overwrites keys that
                // already exist. A key that fails to copy is skipped and the rest are still
                // copied.
                Iterator<String> iterator = adOptions.keys();
                while (iterator.hasNext()) {
                    try {
                        String key = iterator.next();
                        Object value = adOptions.opt(key);
                        if (value != null) {
                            mAdOptions.put(key, value);
                        }
                    } catch (JSONException addOptionsException) {
                    }
                }
            }
            return this;
        }

        /**
         * 挂载广告容器
         *
         * @param adContainer 广告容器
         * @return Builder
         */
        public Builder attachADContainer(ViewGroup adContainer) {
            mADContainer = adContainer;
            return this;
        }

        /**
         * 挂载上下文
         *
         * @param activity context
         * @return Builder
         */
        public Builder attachContext(Activity activity) {
            mActivity = activity;
            return this;
        }

        public void loadBannerAd(OnLoadListener<BannerAd> onLoadListener) {
            // Only banner and splash loads attach the container. All load methods pass mActivity,
            // which stays null unless attachContext was called.
            mAdFactory.onAttachContext(mActivity);
            mAdFactory.onAttachADContainer(mADContainer);
            mAdFactory.loadBannerAd(mAdOptions, onLoadListener);
        }

        public void loadBiddingInfo(OnBiddingInfoCallback onBiddingInfoCallback) {
            mAdFactory.onAttachContext(mActivity);
            mAdFactory.loadBiddingInfo(mAdOptions, onBiddingInfoCallback);
        }

        public void loadInterstitialAd(OnLoadListener<InterstitialAd> onLoadListener) {
            mAdFactory.onAttachContext(mActivity);
            mAdFactory.loadInterstitialAd(mAdOptions, onLoadListener);
        }

        public void loadNativeAd(OnLoadListener<NativeAd> onLoadListener) {
            mAdFactory.onAttachContext(mActivity);
            mAdFactory.loadNativeAd(mAdOptions, onLoadListener);
        }

        public void loadNativeAds(int adNum, OnLoadListener<List<NativeAd>> onLoadListener) {
            // The count is applied to the builder's single AdOptions object, which every later
            // load from this builder also uses.
            mAdOptions.addAdNum(adNum);
            mAdFactory.onAttachContext(mActivity);
            mAdFactory.loadNativeAds(mAdOptions, onLoadListener);
        }

        public void loadRewardAd(OnLoadListener<RewardAd> onLoadListener) {
            mAdFactory.onAttachContext(mActivity);
            mAdFactory.loadRewardAd(mAdOptions, onLoadListener);
        }

        public void loadSplashAd(OnLoadListener<SplashAd> onLoadListener) {
            mAdFactory.onAttachContext(mActivity);
            mAdFactory.onAttachADContainer(mADContainer);
            mAdFactory.loadSplashAd(mAdOptions, onLoadListener);
        }

        /**
         * 替换广告工厂
         *
         * @param adFactory adFactory
         * @return Builder
         */
        public Builder replaceAdFactory(AdFactory adFactory) {
            // Every later load from this builder uses the new factory.
            mAdFactory = adFactory;
            return this;
        }
    }
}
