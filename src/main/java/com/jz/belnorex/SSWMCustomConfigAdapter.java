/*
 * Registers the WMAdSdk library with the mediation framework as a custom network. initializeADN
 * builds and starts the SDK on a thread pool from the configured app ID and key, then signals
 * success. The bidding-token and SDK-info queries each run one call to GDTAdSdk's manager on a
 * single-use executor and block until it returns.
 */
package com.jz.belnorex;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;
import com.lormevio.accounting.ad.ThreadUtils;
import com.lormevio.accounting.utils.LogUtil;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.status.SDKStatus;
import com.wangmai.appsdkdex.WMAdSdk;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 穿山甲<p>关联 ->
 * <p>注册SDK
 **/
public class SSWMCustomConfigAdapter extends MediationCustomInitLoader {

    private static final String logTag =
            "WMMediationSDK_" + SSWMCustomConfigAdapter.class.getSimpleName();
    private LogUtil logUtil = new LogUtil();

    @Override
    public String getNetworkSdkVersion() {
        return SDKStatus.getIntegrationSDKVersion();
    }

    @Override
    public void initializeADN(final Context context, final MediationCustomInitConfig config,
                              Map<String, Object> map) {
        // Initialization runs off the caller's thread, and callInitSuccess follows init() with no
        // check of its outcome; an exception from the builder or from init ends the task before
        // success is reported.
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                Log.e(logTag, "initializeADN-----");
                // The config's app ID and app key become the SDK token and key; personalization
                // and crash interception are on, and debugging is off.
                WMAdSdk wmAdSdk =
                        new WMAdSdk.Builder().setToken(config.getAppId()).setkey(config.getAppKey())
                                .setWXAppId("YOUR_WX_APP_ID").enablePersonalized(true)
                                .enableCrashIntercept(true)
                                .debug(false)//是否开启SDK调试功能
                                .build(context);
                wmAdSdk.init();
                callInitSuccess();
            }
        });
    }

    @Override
    public String getBiddingToken(Context context, Map<String, Object> map) {
        // A fresh one-thread executor is made per call; calling shutdown right after submit lets
        // the queued task finish and then frees the thread.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Future<String> task = executorService.submit(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return GDTAdSdk.getGDTAdManger().getBuyerId(null);
            }
        });
        executorService.shutdown();
        try {
            // Waits with no timeout; a failure inside the task or an interrupt is printed, and an
            // empty string is returned instead.
            return task.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return "";

    }

    @Override
    public String getSdkInfo(Context context, final Map<String, Object> map) {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Future<String> task = executorService.submit(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Reads the slot ID from the map under "slot_id"; a null map or a non-String value
                // throws inside the task and ends in the empty-string return.
                String slotId = (String) map.get("slot_id");
                return GDTAdSdk.getGDTAdManger().getSDKInfo(slotId);
            }
        });
        executorService.shutdown();
        try {
            return task.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return "";
    }


}
