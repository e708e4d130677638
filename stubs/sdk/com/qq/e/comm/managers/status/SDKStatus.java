package com.qq.e.comm.managers.status;

/** Stand-in for the GDT (Tencent ads) SDK com.qq.e, which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class SDKStatus {
    public static String getSDKVersion() {
        return "4.0.0";
    }

    public static String getIntegrationSDKVersion() {
        return "4.0.0";
    }
}
