package com.baidu.mobads;

/** Stand-in for the older API of the Baidu ad SDK (com.baidu.mobads), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class AdSettings {
    public static double getSDKVersion() {
        return 9.0;
    }
}
