/*
 * Initializes the Baidu ad SDK for a ByteDance mediation custom network and answers the mediation
 * SDK's version, bidding token and SDK info queries through the Tencent GDT SDK. initializeADN
 * does its work on a ThreadUtils pool thread. getBiddingToken and getSdkInfo each run one call on
 * a new single-thread executor and block the caller until it finishes, returning an empty string
 * if it fails.
 */
package com.jz.belnorex;

import android.content.Context;
import android.util.Log;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;
import com.lormevio.accounting.ad.ThreadUtils;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.LogUtil;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.status.SDKStatus;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class SSBDCustomConfigAdapter extends MediationCustomInitLoader {

    private static final String logTag = "BDMediationSDK_" + SSBDCustomConfigAdapter.class.getSimpleName();

    private LogUtil logUtil = new LogUtil();

    public SSBDCustomConfigAdapter() {

    }

    @Override
    public String getNetworkSdkVersion() {
        return SDKStatus.getIntegrationSDKVersion();
    }


    @Override
    public void initializeADN(Context context, MediationCustomInitConfig config, Map<String, Object> localExtra) {

        // Initialization runs on the pool, so initializeADN returns before the SDK is set up.
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                Log.e(logTag,"initializeADN-----");

                // The app id comes from the mediation config; the SDK is built with the
                // application context from JZApp rather than the context passed in.
                BDAdConfig baiduAdConfig = new BDAdConfig.Builder()
                        .setAppsid(config.getAppId())
                        .setWXAppid("YOUR_WX_APP_ID")
                        .setBDAdInitListener(new BDAdConfig.BDAdInitListener() {
                            @Override
                            public void success() {
                                Log.e(logTag, "SDK初始化成功");
                            }

                            @Override
                            public void fail() {
                                Log.e(logTag, "SDK初始化失败");
                            }
                        }).build(JZApp.getAppContext());
                baiduAdConfig.init();
                MobadsPermissionSettings.setPermissionReadDeviceID(true);
                MobadsPermissionSettings.setPermissionLocation(true);
                MobadsPermissionSettings.setPermissionStorage(true);
                // Success is reported once init() and the permission flags have returned; the init
                // listener above only logs its result and never calls back into the mediation SDK.
                callInitSuccess();
            }
        });
    }


    @Override
    public String getBiddingToken(Context context, Map<String, Object> localExtra) {
        // A fresh executor is made per call; shutdown lets the submitted task finish and then ends
        // the thread, and future.get waits with no time limit.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<String> future = executor.submit(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String token = GDTAdSdk.getGDTAdManger().getBuyerId(null);
                return token;
            }
        });
        executor.shutdown();
        try {
            return future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Reached when the task throws or the wait is interrupted, so callers get an empty token
        // rather than an exception.
        return "";

    }

    @Override
    public String getSdkInfo(Context context, Map<String, Object> extras) {


        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<String> future = executor.submit(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The slot id is read from the "slot_id" entry of extras; a null map or a
                // non-String value throws inside the task and ends as an empty result.
                String slotId = (String) extras.get("slot_id");
                return GDTAdSdk.getGDTAdManger().getSDKInfo(slotId);
            }
        });
        executor.shutdown();
        try {
            return future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return "";
    }

}
