/*
 * Ad lifecycle callbacks; BannerManager and InterstitialManager call onNoAD with a YKAdMessage on
 * a ration error, and also when no ration exists.
 */
package com.seldeno.sdk.core.pi;

import com.seldeno.sdk.core.constants.YKAdMessage;

public interface IYeahkaAdListener {

    void onADClicked();

    void onADReceive();

    void onNoAD(YKAdMessage ykAdMessage);

    void onADLeftApplication();

    void onADDismissed();

    void onADPresent();

    void onADClose();

    void onTick(long millisUntilFinished);

}
