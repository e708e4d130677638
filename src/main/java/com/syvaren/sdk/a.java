package com.syvaren.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvaren.sdk.client.ConfigHelper;
import com.syvaren.sdk.client.PijSDK;
import com.syvaren.sdk.options.AdOptions;

import java.util.List;

/**
 * Stand-in for the Pij ("xinwu") ad network behind this module: the default AdFactory that
 * PijAdLoader finds by reflection ("com.syvaren.sdk.a".f()). The ad service itself is not rebuilt:
 * after the module's own checks (SDK initialised with a token, a position id, a context), a splash
 * load answers with a plain placeholder ad (a solid block with the word "AD") that reports
 * PRESENTED and EXPOSED when shown, CLICKED when tapped and CLOSED after its countdown or a tap.
 * The other ad types, which nothing in the app loads, answer "no ad".
 */
public class a implements AdFactory {

    public static final int ERROR_NOT_INIT = 1001;
    public static final int ERROR_PARAMS = 1002;
    public static final int ERROR_NO_AD = 1003;
    public static final long SPLASH_SHOW_MILLIS = 5000L;

    private Activity mActivity;
    private ViewGroup mAdContainer;

    public static AdFactory f() {
        return new a();
    }

    @Override
    public void onAttachContext(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onAttachADContainer(ViewGroup adContainer) {
        mAdContainer = adContainer;
    }

    private String check(AdOptions adOptions) {
        if (!PijSDK.isInitialized() || TextUtils.isEmpty(ConfigHelper.getInstance().getToken())) {
            return "sdk not initialized";
        }
        if (TextUtils.isEmpty(adOptions.optString(AdOptions.PARAM_POS_ID))) {
            return "empty posId";
        }
        if (mActivity == null) {
            return "no activity attached";
        }
        return null;
    }

    @Override
    public void loadSplashAd(AdOptions adOptions, OnLoadListener<SplashAd> onLoadListener) {
        String error = check(adOptions);
        if (error != null) {
            onLoadListener.onLoadFailed(PijSDK.isInitialized() && !TextUtils.isEmpty(ConfigHelper.getInstance().getToken())
                    ? ERROR_PARAMS : ERROR_NOT_INIT, error);
            return;
        }
        onLoadListener.onLoaded(new PlaceholderSplashAd(mActivity, mAdContainer, onLoadListener));
    }

    @Override
    public void loadBannerAd(AdOptions adOptions, OnLoadListener<BannerAd> onLoadListener) {
        onLoadListener.onLoadFailed(ERROR_NO_AD, "no ad");
    }

    @Override
    public void loadBiddingInfo(AdOptions adOptions, OnBiddingInfoCallback onBiddingInfoCallback) {
        onBiddingInfoCallback.onBiddingInfo(null);
    }

    @Override
    public void loadInterstitialAd(AdOptions adOptions, OnLoadListener<InterstitialAd> onLoadListener) {
        onLoadListener.onLoadFailed(ERROR_NO_AD, "no ad");
    }

    @Override
    public void loadNativeAd(AdOptions adOptions, OnLoadListener<NativeAd> onLoadListener) {
        onLoadListener.onLoadFailed(ERROR_NO_AD, "no ad");
    }

    @Override
    public void loadNativeAds(AdOptions adOptions, OnLoadListener<List<NativeAd>> onLoadListener) {
        onLoadListener.onLoadFailed(ERROR_NO_AD, "no ad");
    }

    @Override
    public void loadRewardAd(AdOptions adOptions, OnLoadListener<RewardAd> onLoadListener) {
        onLoadListener.onLoadFailed(ERROR_NO_AD, "no ad");
    }

    static class PlaceholderSplashAd implements SplashAd {
        private final Activity mActivity;
        private final ViewGroup mDefaultContainer;
        private final OnLoadListener<SplashAd> mListener;
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private TextView mView;

        PlaceholderSplashAd(Activity activity, ViewGroup defaultContainer, OnLoadListener<SplashAd> listener) {
            mActivity = activity;
            mDefaultContainer = defaultContainer;
            mListener = listener;
        }

        private void status(Status status) {
            if (mListener instanceof OnEventListener) {
                ((OnEventListener<SplashAd>) mListener).onStatusChanged(status);
            }
        }

        @Override
        public void show(ViewGroup adContainer) {
            ViewGroup container = adContainer != null ? adContainer : mDefaultContainer;
            if (container == null) {
                status(Status.ERROR);
                return;
            }
            mView = new TextView(mActivity);
            mView.setText("AD");
            mView.setGravity(Gravity.CENTER);
            mView.setTextColor(Color.WHITE);
            mView.setBackgroundColor(Color.rgb(0x8E, 0x44, 0xAD));
            mView.setOnClickListener(v -> {
                status(Status.CLICKED);
                close();
            });
            container.removeAllViews();
            container.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            status(Status.PRESENTED);
            status(Status.EXPOSED);
            mHandler.postDelayed(this::close, SPLASH_SHOW_MILLIS);
        }

        private void close() {
            if (mView == null) {
                return;
            }
            mHandler.removeCallbacksAndMessages(null);
            if (mView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
            mView = null;
            status(Status.CLOSED);
        }

        @Override
        public void destroy() {
            mHandler.removeCallbacksAndMessages(null);
            mView = null;
        }
    }
}
