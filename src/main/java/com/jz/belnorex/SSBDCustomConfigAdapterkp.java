/*
 * Loads and shows a Baidu splash ad as a ByteDance mediation custom splash loader, and reports
 * client-bidding results back to the Baidu ad. load runs on a ThreadUtils pool thread, creates a
 * SplashAd for the configured slot id with fixed request parameters and starts loading. The
 * SplashInteractionListener then sets adLoaded, reports load success or failure, and calls
 * destroyAd on dismissal, landing page close, load failure or cache failure. showAd needs adLoaded
 * and a live splashAd, and isReadyCondition asks the SplashAd itself, so once destroyAd has
 * cleared splashAd neither shows nor reports a ready ad.
 */
package com.jz.belnorex;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash.MediationCustomSplashLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.lormevio.accounting.ad.ThreadUtils;
import com.lormevio.accounting.jz.JZApp;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class SSBDCustomConfigAdapterkp extends MediationCustomSplashLoader {
    private static final String logTag = "SSBDMediationSDK_" + SSWMCustomConfigAdapterkp.class.getSimpleName();
    /**
     * Set true only in onADLoaded and false in onAdFailed; destroyAd leaves it as it is, and
     * showAd reads it on the UI thread.
     */
    private boolean adLoaded;//广告是否加载完成
    /**
     * Created in load and cleared by destroyAd; every other method checks it for null first.
     */
    private SplashAd splashAd;
    private Context context;


    public SSBDCustomConfigAdapterkp() {
        adLoaded = false;
    }

    @Override
    public void receiveBidResult(boolean isWin, double winPrice, int reason, Map<String, Object> adMetaInfo) {
        super.receiveBidResult(isWin, winPrice, reason, adMetaInfo);
    }

    @Override
    public void load(Context context, AdSlot adSlot, MediationCustomServiceConfig mediationCustomServiceConfig) {

        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                SSBDCustomConfigAdapterkp.this.context = context;
                //广告位ID
                String slotId = null;
                // If reading the slot id throws, the load fails with code -1 and no SplashAd is
                // created.
                try {
                    slotId = mediationCustomServiceConfig.getADNNetworkSlotId();
                } catch (Exception e) {
                    callLoadFail(-1, "代码位ID不合法");
                    return;
                }
                Log.e(logTag, "SSBDCustomConfigAdapterkp loadSplashScreenAd id:" + slotId);

                // This listener is the only place that reports the load outcome to the mediation
                // SDK.
                SplashInteractionListener splashInteractionListener = new SplashInteractionListener() {

                    @Override
                    public void onLpClosed() {
                        Log.i(logTag, "lp页面关闭");
                        destroyAd();
                    }

                    @Override
                    public void onAdDismissed() {
                        Log.i(logTag, "onAdDismissed");
                        destroyAd();
                    }

                    @Override
                    public void onAdSkip() {
                        Log.i(logTag, "onAdSkip");
                    }

                    @Override
                    public void onADLoaded() {
                        adLoaded = true;
                        Log.e(logTag, "onADLoaded");
                        // Under client bidding the result goes to the Baidu ad through
                        // reportBidding, and callLoadSuccess then receives the ad's price.
                        if (isClientBidding()) {
                            reportBidding();
                            double ecpm = 0;
                            // The price string is parsed as a double, so "350" gives 350.0; a null
                            // or empty level or a missing splashAd gives 0.
                            if (splashAd != null && !TextUtils.isEmpty(splashAd.getECPMLevel())) {
                                ecpm = Double.parseDouble(splashAd.getECPMLevel());
                            }
                            callLoadSuccess(ecpm);
                        } else {
                            callLoadSuccess();
                        }
                    }

                    @Override
                    public void onAdFailed(String s) {
                        adLoaded = false;
                        Log.e(logTag, "SSKSCustomConfigAdapterkp onError:" + s);
                        // The failure is reported first, then the ad is released, which also makes
                        // isReadyCondition report not ready.
                        callLoadFail(-1, s);
                        destroyAd();
                    }

                    @Override
                    public void onAdPresent() {
                        Log.i(logTag, "onAdPresent");
                    }

                    @Override
                    public void onAdExposed() {
                        Log.i(logTag, "onAdExposed");
                    }

                    @Override
                    public void onAdClick() {
                        Log.i(logTag, "onAdClick");
                    }

                    @Override
                    public void onAdCacheSuccess() {
                        Log.i(logTag, "onAdCacheSuccess");
                    }

                    @Override
                    public void onAdCacheFailed() {
                        Log.i(logTag, "onAdCacheFailed");
                        destroyAd();
                    }
                };

                RequestParameters.Builder builder = new RequestParameters.Builder();

                // Requests a 1080 by 1920 ad and passes the "timeout" and "fetchAd" extras as
                // strings.
                RequestParameters requestParameters = builder.setHeight(1920).setWidth(1080)
                        .addExtra("timeout", "6000")
                        .addExtra("fetchAd", "false").build();

                // The SplashAd uses the application context from JZApp; load() returns right away
                // and the outcome arrives through the listener.
                splashAd = new SplashAd(JZApp.getApp().getApplicationContext(), slotId, requestParameters, splashInteractionListener);
                splashAd.load();
            }
        });

    }

    /**
     * After the first call the field is null, so later calls do nothing.
     */
    private void destroyAd() {
        if (splashAd != null) {
            splashAd.destroy();
            splashAd = null;
        }
    }

    /**
     * Tells the Baidu ad whether it won, judged only by its own eCPM level; onADLoaded calls it
     * only under client bidding, before load success is reported.
     */
    private void reportBidding() {
        if (splashAd == null) {
            return;
        }
        Log.e(this.logTag, "ecpm=" + this.splashAd.getECPMLevel());

        String sprice = splashAd.getECPMLevel();
        // 价格为空或大于0时上报竞胜，否则上报竞败
        boolean bidSuccess = true;
        if (!TextUtils.isEmpty(sprice)) {
            // The level is parsed as an int: "350" is a win, while "0" or "-5" is a loss; a null
            // or empty string skips parsing and counts as a win.
            int price = Integer.parseInt(sprice);
            if (price <= 0) {
                bidSuccess = false;
            }
        }
        // Both branches send the eCPM string with a map of fixed fields; the loss branch gives
        // reason "203" both as its argument and in the map.
        if (bidSuccess) {
            LinkedHashMap extras = new LinkedHashMap();
            extras.put("ecpm", sprice);
            extras.put("adn", 1);
            extras.put("ad_t", 3);
            extras.put("ad_n", "广告主名称");
            extras.put("ad_time", System.currentTimeMillis() / 1000); //秒级时间戳
            extras.put("bid_t", 1);
            extras.put("ad_ti", "title");
            splashAd.biddingSuccess(sprice, extras);
        } else {
            LinkedHashMap extras = new LinkedHashMap();
            extras.put("ecpm", sprice);
            extras.put("adn", 1);
            extras.put("ad_t", 3);
            extras.put("ad_n", "广告主名称");
            extras.put("ad_time", System.currentTimeMillis() / 1000); //秒级时间戳
            extras.put("bid_t", 3);
            extras.put("reason", "203");
            extras.put("is_s", "1");
            extras.put("is_c", "0");
            extras.put("ad_ti", "title");
            splashAd.biddingFail("203", extras);
        }
    }

    @Override
    public void showAd(ViewGroup container) {
        Log.e(logTag, "SSBDCustomConfigAdapterkp showAd");

        // The show is posted through runOnUIThreadByThreadPool, so showAd returns before the ad is
        // on screen.
        ThreadUtils.runOnUIThreadByThreadPool(new Runnable() {
            @Override
            public void run() {
                // Showing needs a completed load, a SplashAd not yet destroyed and a container;
                // otherwise nothing happens.
                if (adLoaded && splashAd != null && container != null) {
                    // The container is cleared and made visible before the ad is drawn into it.
                    container.removeAllViews();
                    container.setVisibility(View.VISIBLE);
                    splashAd.show(container);
                }
            }
        });
        return;
    }


    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        // Readiness comes from splashAd.isReady() on the pool; the caller waits at most 500 ms,
        // and any exception or timeout counts as not ready.
        Future<MediationConstant.AdIsReadyStatus> futureTask =
                ThreadUtils.runOnThreadPool(new Callable<MediationConstant.AdIsReadyStatus>() {
                    @Override
                    public MediationConstant.AdIsReadyStatus call() throws Exception {
                        if (splashAd != null && splashAd.isReady()) {
                            return MediationConstant.AdIsReadyStatus.AD_IS_READY;
                        } else {
                            return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
                        }
                    }
                });
        try {
            MediationConstant.AdIsReadyStatus adIsReadyStatus = futureTask.get(500, TimeUnit.MILLISECONDS);
            if (adIsReadyStatus != null) {
                return adIsReadyStatus;
            } else {
                return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }

    /**
     * Client bidding is when getBiddingType returns 1; onADLoaded uses it to choose between a
     * priced success with bid reporting and a plain success.
     */
    public boolean isClientBidding() {
        return getBiddingType() == 1;
    }

    /**
     * A getBiddingType result of 2 is treated as server bidding.
     */
    public boolean isServerBidding() {
        return getBiddingType() == 2;
    }
}
