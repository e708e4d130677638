/*
 * Holds SDK start-up settings and copies each value into the object returned by
 * ConfigHelper.getInstance() as it is set. Callers normally fill a Builder, whose build() runs
 * every setter in turn. So building a config always pushes the token, app name, flags and device
 * data into ConfigHelper, including nulls for fields never set. Writing the public fields directly
 * skips that copying; only the setters pass values on.
 */
package com.syvaren.sdk.client;

/**
 * Pij初始化配置类
 *
 */
public class PijConfig {
    /**
     * app名称
     */
    public String appName;

    /**
     * Pij用于请求广告的token
     */
    public String token;

    /**
     * 是否启用调试模式
     */
    public boolean debug;

    /**
     * 是否支持多进程
     */
    public boolean supportMultiProcess;

    /**
     * 是否使用安全模式
     */
    public boolean safeMode;

    /**
     * Source of device identifiers and location; ConfigHelper receives its values only when it is
     * passed to setCustomPhoneStateProvider.
     */
    public PhoneStateProvider phoneStateProvider;

    public String getAppName() {
        return appName;
    }

    public String getToken() {
        return token;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isSupportMultiProcess() {
        return supportMultiProcess;
    }

    public boolean isSafeMode() {
        return safeMode;
    }

    public PhoneStateProvider getPhoneStateProvider() {
        return phoneStateProvider;
    }

    public void setAppName(String appName) {
        this.appName = appName;
        ConfigHelper.getInstance().setAppName(appName);
    }

    public void setToken(String token) {
        this.token = token;
        ConfigHelper.getInstance().setToken(token);
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
        ConfigHelper.getInstance().setDebug(debug);
    }

    public void setSupportMultiProcess(boolean supportMultiProcess) {
        this.supportMultiProcess = supportMultiProcess;
        ConfigHelper.getInstance().setSupportMultiProcess(supportMultiProcess);
    }

    public void setSafeMode(boolean enable) {
        this.safeMode = enable;
        ConfigHelper.getInstance().setSafeMode(safeMode);
    }

    /**
     * A null provider is stored but leaves ConfigHelper untouched. Otherwise each value is read
     * from the provider once, during this call, so later changes inside the provider do not reach
     * ConfigHelper unless this method is called again.
     */
    public void setCustomPhoneStateProvider(PhoneStateProvider provider) {
        this.phoneStateProvider = provider;
        if (provider != null) {
            ConfigHelper helper = ConfigHelper.getInstance();
            helper.setCanReadPhoneState(provider.canReadPhoneState());
            helper.setCanReadLocation(provider.canReadLocation());
            helper.setOaid(provider.getOaid());
            helper.setImei(provider.getImei());
            helper.setAndroidId(provider.getAndroidId());
            helper.setMacAddress(provider.getMacAddress());
            helper.setCustomId(provider.getCustomId());
            helper.setLatitude(provider.getLatitude());
            helper.setLongitude(provider.getLongitude());
        }
    }

    /**
     * Collects settings with no side effects; nothing reaches ConfigHelper until build() is
     * called.
     */
    public static class Builder {
        public String appName;
        public String token;
        /**
         * Defaults are debug off, multi-process off and safe mode on.
         */
        public boolean debug = false;
        public boolean supportMultiProcess = false;
        public boolean safeMode = true;
        public PhoneStateProvider phoneStateProvider;

        public Builder() {
            // The provider defaults to the ConfigHelper instance, so unless it is replaced,
            // build() copies the values read from that object into ConfigHelper.
            phoneStateProvider = ConfigHelper.getInstance();
        }

        /**
         * app名称
         */
        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        /**
         * 设置是否处于调试模式，默认为false
         */
        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * 设置自定义的PhoneState获取类
         */
        public Builder setPhoneStateProvider(PhoneStateProvider provider) {
            this.phoneStateProvider = provider;
            return this;
        }

        /**
         * 设置是否使用安全模式，默认为true
         */
        public Builder setSafeMode(boolean enable) {
            this.safeMode = enable;
            return this;
        }

        /**
         * 设置是否支持多进程
         */
        public Builder setSupportMultiProcess(boolean supportMultiProcess) {
            this.supportMultiProcess = supportMultiProcess;
            return this;
        }

        /**
         * 设置token
         */
        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        /**
         * Calls every setter even for fields left unset, so a missing token or app name reaches
         * ConfigHelper as null and replaces what it held before. The provider is applied last,
         * after the plain settings.
         */
        public PijConfig build() {
            PijConfig config = new PijConfig();
            config.setToken(token);
            config.setAppName(appName);
            config.setDebug(debug);
            config.setSupportMultiProcess(supportMultiProcess);
            config.setSafeMode(safeMode);
            config.setCustomPhoneStateProvider(phoneStateProvider);
            return config;
        }
    }
}
