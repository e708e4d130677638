/*
 * Callbacks from a splash ad: shown, dismissed, no ad with an error, clicked, and countdown ticks.
 */
package com.seldeno.sdk.core.ads.splash;

import com.seldeno.sdk.core.constants.YKAdMessage;

/**
 * 通知回调接口
 */
public interface IYKSplashAdListener {
    void onADPresent();

    void onADDismissed();

    void onNoAD(YKAdMessage error);

    void onADClicked();

    void onADTick(long millisUntilFinished);
}
