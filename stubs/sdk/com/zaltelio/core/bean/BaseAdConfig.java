package com.zaltelio.core.bean;

import com.zaltelio.core.common.BaseDevConfig;

/** Stand-in for the Ubix UMN ad SDK (com.zaltelio), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. One ad source of a request: the app's params (devConfig) and the network's slot (mSdkConfig.e). */
public class BaseAdConfig {
    public BaseDevConfig devConfig;
    public SdkConfig mSdkConfig = new SdkConfig();

    public static class SdkConfig {
        /** The network's slot id. */
        public String e;
    }
}
