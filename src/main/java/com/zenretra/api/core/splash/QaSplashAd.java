package com.zenretra.api.core.splash;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.zenretra.api.core.QaAdNative;
import com.zenretra.splash.SplashAdController;
import com.zenretra.splash.SplashEventListener;

/**
 * 一条开屏广告：创建时由 SplashAdController 预加载，加载结果交给 QaAdNative.SplashAdListener；
 * showSplashAd 把它展示在容器里，展示、点击、关闭交给 AdInteractionListener。展示中出错也按关闭处理。
 */
public class QaSplashAd implements SplashEventListener {
    private static final int LOADING = 0;
    private static final int LOADED = 1;
    private static final int FAILED = 2;
    private static final int DISMISSED = 3;

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdDismissed();
    }

    private final QaAdNative.SplashAdListener loadListener;
    private final SplashAdController controller;
    private AdInteractionListener interactionListener;
    private int state = LOADING;

    public QaSplashAd(Context context, String posId, QaAdNative.SplashAdListener loadListener, long timeout) {
        this.loadListener = loadListener;
        this.controller = new SplashAdController(context, posId, this, timeout, (byte) 0);
    }

    public void showSplashAd(Activity activity, ViewGroup container, AdInteractionListener listener) {
        interactionListener = listener;
        controller.showAd(container);
    }

    public void destroySplashAd() {
        interactionListener = null;
        controller.destroy();
    }

    @Override
    public void onAdLoaded() {
        if (state == LOADING) {
            state = LOADED;
            loadListener.onSplashAdLoad(this);
        }
    }

    @Override
    public void onAdShow() {
        if (state == LOADED && interactionListener != null) {
            interactionListener.onAdShow();
        }
    }

    @Override
    public void onAdClick() {
        if (state == LOADED && interactionListener != null) {
            interactionListener.onAdClicked();
        }
    }

    @Override
    public void onAdClose() {
        if (state == LOADED && interactionListener != null) {
            state = DISMISSED;
            interactionListener.onAdDismissed();
        }
    }

    @Override
    public void onAdError(String msg) {
        if (state == LOADING) {
            state = FAILED;
            loadListener.onError(msg);
        } else {
            onAdClose();
        }
    }
}
