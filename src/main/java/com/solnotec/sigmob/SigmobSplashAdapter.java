/*
 * Loads a Sigmob splash ad for one placement without showing it, then shows it in the stored
 * container from the load-success callback when the activity is alive, the shared splash timeout
 * has not fired and the child count equals fetchDelay. Most display callbacks go to the base
 * listener field; clicks go to eventListener. The exposure time is kept so that closing can be
 * classed as a skip.
 */
package com.solnotec.sigmob;

import android.app.Activity;
import android.view.ViewGroup;

import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;
import com.solnotec.adadapter.UniteAdParams;
import com.solnotec.adadapter.template.splash.AbstractSplashAdapter;
import com.solnotec.adadapter.template.splash.SplashEventListener;
import com.solnotec.adadapter.template.splash.SplashManger;
import com.solnotec.bean.ErrorInfo;
import com.solnotec.pb.api.SdkConfig;

public class SigmobSplashAdapter extends AbstractSplashAdapter {
    private String logTag = tag2 + "_sigmob    ";

    @Override
    public void destroy() {
    }

    private WindSplashAD splashAd;
    private ViewGroup container;
    /**
     * Exposure time in milliseconds; stays 0 until a presentation is reported with a listener set.
     */
    private long showStartTime;

    @Override
    public void load(
            final Activity activity, final int fetchDelay, UniteAdParams adParams, final ViewGroup viewGroup, final SplashEventListener eventListener) {
        super.load(activity, fetchDelay, adParams, viewGroup, eventListener);
        container = viewGroup;
        final String placementId = adParams.placementId;
        WindSplashAdRequest request = new WindSplashAdRequest(placementId, "", null);
        request.setDisableAutoHideAd(false);
        log(tag," parallelTimeout " + adParams.parallelTimeout );
        // parallelTimeout is in milliseconds and the SDK fetch delay in whole seconds: 3500
        // becomes 3 by integer division, while 1000 or less leaves the SDK's own delay.
        if (adParams.parallelTimeout > 1000) {
            request.setFetchDelay(adParams.parallelTimeout / 1000);
        }

        splashAd = new WindSplashAD(activity, request, new WindSplashADListener() {
            @Override
            public void onSplashAdSuccessLoad() {
                log(tag," onSplashAdSuccessLoad ");
                if (listener != null) {
                    listener.onAdLoadSuccess(SdkConfig.Platform.SIGMOB.name() + "slotIdTag" + placementId);
                }
                // Set whether or not a listener exists, and before the show checks.
                monitorEnabled = true;
                if (!activity.isFinishing() && !SplashManger.isSplashTimeout) {
                    if (viewGroup.getChildCount() == fetchDelay) {
                        splashAd.showAd(container);
                    }
                }


            }

            @Override
            public void onSplashAdFailToLoad(WindAdError windAdError, String s) {
                log(logTag," onSplashAdFailToLoad err: " + windAdError.getMessage());
                // The monitor report runs before the error callback and whether or not a listener
                // exists.
                reportMonitor(SdkConfig.Platform.SIGMOB.name(),placementId);
                if (listener != null) {
                    listener.onError(new ErrorInfo(windAdError.getErrorCode(), windAdError.getMessage(), SdkConfig.Platform.SIGMOB.name(),placementId, "dataError"));
                }

            }

            @Override
            public void onSplashAdSuccessPresent() {
                log(logTag,"onSplashAdSuccessPresent ");
                if (listener != null) {
                    listener.onAdExposure();
                    showStartTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onSplashAdClicked() {
                log(logTag," onSplashAdClicked ");
                if (eventListener != null) {
                    eventListener.onAdClicked();
                }
            }

            @Override
            public void onSplashClosed() {
                log(logTag," onSplashClosed ");
                // Shown at 10000 ms and closed at 12500 gives 2500 < 3000, so true; closed at
                // 14000 gives false.
                if (listener != null) {
                    // closed within 3 seconds of showing counts as skipped
                    listener.onAdDismiss(System.currentTimeMillis() - showStartTime < 3 * 1000);
                }
            }
        });

        // loadAdOnly fetches without showing, so display waits for onSplashAdSuccessLoad and its
        // checks.
        splashAd.loadAdOnly();

    }

}
