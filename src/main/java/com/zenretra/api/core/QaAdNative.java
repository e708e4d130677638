package com.zenretra.api.core;

import android.content.Context;

import com.zenretra.api.core.splash.QaSplashAd;

/**
 * 请求广告。loadSplashAd：按广告位 posId 的配置请求开屏广告，加载成功回调 onSplashAdLoad，
 * 失败（无配置、各平台都没有广告、超时）回调 onError。
 */
public class QaAdNative {
    private final Context context;

    public interface SplashAdListener {
        void onError(String errMsg);

        void onSplashAdLoad(QaSplashAd ad);
    }

    public QaAdNative(Context context) {
        this.context = context;
    }

    public void loadSplashAd(String posId, SplashAdListener listener, int timeout) {
        new QaSplashAd(context, posId, listener, timeout);
    }
}
