package com.zaltelio.core;

/** Stand-in for the Ubix UMN ad SDK (com.zaltelio), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. A network's init settings. */
public class InitConfig {
    public AppInfo appInfo = new AppInfo();

    public static class AppInfo {
        public String appId;
    }
}
