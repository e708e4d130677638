package com.wangmai.common.bean;

/** Stand-in for the Wangmai ad SDK (com.wangmai), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public class SplashBean {
    private final String title;
    private final String appName;

    public SplashBean(String title, String appName) {
        this.title = title;
        this.appName = appName;
    }
}
