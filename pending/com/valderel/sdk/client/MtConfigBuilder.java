/*
 * Collects SDK settings into the single AdConfig created by the constructor; each public setter
 * writes to it and returns this so calls can be chained. build returns that same instance.
 */
package com.valderel.sdk.client;

import com.valderel.sdk.ss.AdConfig;

/**
 * Description: 参数设置
 *
 */

public class MtConfigBuilder {
    /**
     * Every setter mutates this one object, so settings made after build still reach the config
     * that build returned.
     */
    AdConfig mConfig;

    public MtConfigBuilder() {
        mConfig = new AdConfig();
    }

    protected AdConfig build() {
        return mConfig;
    }

    /**
     * Description: 关闭SDK的Crash保护
     */
    public MtConfigBuilder disableSDKSafeMode() {
        mConfig.setSdkSafeMode(false);
        return this;
    }

    public MtConfigBuilder disallowGeoInfo() {
        mConfig.disableGeoInfo();
        return this;
    }

    public MtConfigBuilder disallowPhoneState() {
        mConfig.disablePhoneState();
        return this;
    }

    public MtConfigBuilder enableMultiProcess(boolean enable) {
        mConfig.setMultiProcess(enable);
        return this;
    }

    /**
     * Reads the token straight from the config, so it reflects the last setToken call.
     */
    protected String getToken() {
        return mConfig.getToken();
    }

    public MtConfigBuilder setDebug() {
        mConfig.setDebug();
        return this;
    }

    /**
     * Description: 设置设备信息获取规则
     */
    public MtConfigBuilder setPhoneInfoProvider(MtPhoneInfoProvider phoneInfoProvider) {
        mConfig.setPhoneInfoProvider(phoneInfoProvider);
        return this;
    }

    /**
     * Description: 设置AppKey,开发者应用标志
     */
    public MtConfigBuilder setToken(String token) {
        mConfig.setToken(token);
        return this;
    }

    /**
     * Description: SDK日志输出
     */
    public MtConfigBuilder withLog(boolean openLog) {
        mConfig.setLog(openLog);
        return this;
    }
}
