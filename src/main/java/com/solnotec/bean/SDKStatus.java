/*
 * Answers whether an ad platform's SDK is present in the app by loading one known class per
 * platform and caching the answer in a static map. BiddingManager asks before it counts or loads a
 * bidding source, so each platform is probed once per process and later calls only read the cache.
 */
package com.solnotec.bean;

import com.evvolin.util.ULog;
import com.solnotec.pb.api.SdkConfig;

import java.util.HashMap;

public class SDKStatus {
    /**
     * Holds true, false, or no entry for a platform not yet checked; it is only touched inside the
     * synchronized method.
     */
    private static HashMap<SdkConfig.Platform, Boolean> platformStatus = new HashMap<>();

    /**
     * Synchronized on the class, so two threads never probe at once and the HashMap is never
     * changed concurrently.
     */
    public static synchronized boolean isPlatformCanload(SdkConfig.Platform platform) {
        if (platformStatus.get(platform) == null) {
                // Class.forName throws ClassNotFoundException when the SDK is not bundled, and the
                // catch below turns that into a cached false.
                try {
                    if (SdkConfig.Platform.PANGLE == platform) {
                        Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk");
                        platformStatus.put(platform, true);
                    } else if (SdkConfig.Platform.GDT == platform) {
                        Class.forName("com.qq.e.comm.managers.GDTAdSdk");
                        platformStatus.put(platform, true);
                    } else if (SdkConfig.Platform.KUAISHOU == platform) {
                        Class.forName("com.kwad.sdk.api.KsAdSDK");
                        platformStatus.put(platform, true);
                    } else if (SdkConfig.Platform.JINGMEI == platform) {
                        Class.forName("com.jd.ad.sdk.JadYunSdk");
                        platformStatus.put(platform, true);
                    } else if (SdkConfig.Platform.UBIX == platform) {
                        Class.forName("com.evvolin.UbixAdManger");
                        platformStatus.put(platform, true);
                    } else if (SdkConfig.Platform.BAIDU == platform) {
                        Class.forName("com.baidu.mobads.sdk.api.BDAdConfig");
                        platformStatus.put(platform, true);
                    } else if (SdkConfig.Platform.SIGMOB == platform) {
                        Class.forName("com.sigmob.windad.WindAds");
                        platformStatus.put(platform, true);
                    } else if (SdkConfig.Platform.HUAWEI == platform) {
                        Class.forName("com.huawei.hms.ads.HwAds");
                        platformStatus.put(platform, true);
                    } else if (SdkConfig.Platform.ADHUB == platform) {
                        Class.forName("com.beizi.fusion.BeiZis");
                        platformStatus.put(platform, true);
                    } else {
                        platformStatus.put(platform, false);
                    }
                } catch (Exception e) {
                    ULog.eNoClassName("--------isCanload", "-----Exception  " + e.getMessage());
                    platformStatus.put(platform, false);
                }
            }

        ULog.eNoClassName("--------isCanload", "---- platform name " + platform.name() + " " + platformStatus.get(platform));
        // Falls back to false when there is no entry.
        return platformStatus != null && platformStatus.get(platform) != null ? platformStatus.get(platform) : false;
    }
}
