/*
 * Loads a splash ad from the com.priteno ad library and shows it in a container for a ByteDance
 * mediation custom splash loader. load builds an AdRequestParam for the configured slot id on a
 * ThreadUtils pool thread and sends it through a request from AiClkAdManager. The listener keeps
 * the returned IMultiAdObject in mSplashAD and reports success, priced when bidding, or failure
 * with code 40000. showAd, isReadyCondition and onDestroy all read or clear that one field.
 */
package com.priteno.advlib.gm;

import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash.MediationCustomSplashLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.priteno.advlib.api.AiClkAdManager;
import com.priteno.advlib.core.AdRequestParam;
import com.priteno.advlib.core.IMultiAdObject;
import com.priteno.advlib.core.IMultiAdRequest;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class QMSplashAdapter extends MediationCustomSplashLoader {

    private static final String TAG = "GM_qumeng_splash";
    /**
     * Set only by the load listener and cleared by onDestroy; volatile because it is written and
     * read on different threads.
     */
    private volatile IMultiAdObject mSplashAD;

    public QMSplashAdapter() {
    }

    @Override
    public void load(Context context, AdSlot adSlot, final MediationCustomServiceConfig mediationCustomServiceConfig) {
        // The whole request is built and sent on the pool, so load returns at once and results
        // arrive later through callLoadSuccess or callLoadFail.
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                AdRequestParam adRequestParam=new AdRequestParam.Builder()
                        .adslotID(mediationCustomServiceConfig.getADNNetworkSlotId())
                        .adType(6)
                        .adLoadListener(new AdRequestParam.ADLoadListener() {
                            @Override
                            public void onADLoaded(IMultiAdObject iMultiAdObject) {
                                // A null ad object triggers no callback at all.
                                if (iMultiAdObject!=null){
                                    mSplashAD=iMultiAdObject;
                                    // When getBiddingType returns 1 the ad's eCPM goes with the
                                    // success call, with any negative value such as -3 raised to
                                    // 0.
                                    if (isBidding()) {
                                        double ecpm = mSplashAD.getECPM();
                                        if (ecpm < 0) {
                                            ecpm = 0;
                                        }
                                        callLoadSuccess(ecpm);
                                    } else {
                                        callLoadSuccess();
                                    }
                                }
                            }

                            @Override
                            public void onAdFailed(String msg) {
                                // A null failure message is replaced by "no ad"; the code is 40000
                                // either way.
                                if (msg!=null){
                                    callLoadFail(40000,msg);
                                }else {
                                    callLoadFail(40000,"no ad");
                                }
                            }
                        }).build();
                IMultiAdRequest iMultiAdRequest=AiClkAdManager.getInstance().createAdRequest();
                // With no request object, nothing is sent and the load is reported as failed.
                if (iMultiAdRequest!=null){
                    iMultiAdRequest.invokeADV(adRequestParam);
                }else {
                    callLoadFail(40000,"no ad");
                }
            }
        });
    }

    @Override
    public void showAd(final ViewGroup container) {
        // Showing is posted through runOnUIThreadByThreadPool, so this method returns before the
        // view is attached.
        ThreadUtils.runOnUIThreadByThreadPool(new Runnable() {
            @Override
            public void run() {
                // If the ad or the container is missing, nothing is shown and no callbacks fire.
                if (mSplashAD != null && container != null) {
                    // Any views already in the container are cleared before the splash view is
                    // added.
                    container.removeAllViews();
                    mSplashAD.showSplashView(container, new IMultiAdObject.SplashEventListener() {
                        @Override
                        public void onObShow() {
                            callSplashAdShow();
                        }

                        @Override
                        public void onObSkip() {
                            callSplashAdSkip();
                        }

                        // The countdown running out is reported the same way as a user skip.
                        @Override
                        public void onObTimeOver() {
                            callSplashAdSkip();
                        }

                        @Override
                        public void onObClicked() {
                            callSplashAdClicked();
                        }
                    });

                }
            }
        });
    }

    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        Future<MediationConstant.AdIsReadyStatus> futureTask =
                ThreadUtils.runOnThreadPool(new Callable<MediationConstant.AdIsReadyStatus>() {
                    @Override
                    public MediationConstant.AdIsReadyStatus call() throws Exception {
                         if(mSplashAD != null) {
                            return MediationConstant.AdIsReadyStatus.AD_IS_READY;
                        } else {
                            return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
                        }
                    }
                });
        try {
            // Waits up to 500 ms for the pool task; any exception, a timeout included, falls
            // through to not ready.
            MediationConstant.AdIsReadyStatus adIsReadyStatus = futureTask.get(500, TimeUnit.MILLISECONDS);
            if(adIsReadyStatus != null) {
                return adIsReadyStatus;
            } else {
                return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // After this, isReadyCondition reports not ready and showAd does nothing.
        if(mSplashAD != null) {
            mSplashAD = null;
        }
    }

    public boolean isBidding() {
        return getBiddingType() == 1;
    }
}
