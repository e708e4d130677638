/*
 * Base provider whose methods all forward to the ConfigHelper singleton. ConfigHelper extends this
 * class and overrides all ten methods, so these forwarding bodies run only for direct instances or
 * other subclasses. Each returns the singleton's stored value or one it reads from the device on
 * demand.
 */
package com.syvaren.sdk.client;

/**
 * Describe: 手机状态提供者
 */

public class PhoneStateProvider {

    public boolean canReadLocation() {
        return ConfigHelper.getInstance().canReadLocation();
    }

    // -------------------------------------- 权限 --------------------------------------
    public boolean canReadPhoneState() {
        return ConfigHelper.getInstance().canReadPhoneState();
    }

    // -------------------------------------- android_id --------------------------------------
    public String getAndroidId() {
        return ConfigHelper.getInstance().getAndroidId();
    }

    public String getCustomId() {
        return ConfigHelper.getInstance().getCustomId();
    }

    // -------------------------------------- imei --------------------------------------
    public String getImei() {
        return ConfigHelper.getInstance().getImei();
    }

    // -------------------------------------- imsi --------------------------------------
    public String getImsi() {
        return ConfigHelper.getInstance().getImsi();
    }

    public double getLatitude() {
        return ConfigHelper.getInstance().getLatitude();
    }

    public double getLongitude() {
        return ConfigHelper.getInstance().getLongitude();
    }

    public String getMacAddress() {
        // Through this delegation, the same background MAC lookup and its attempt limit apply
        // here.
        return ConfigHelper.getInstance().getMacAddress();
    }

    public String getOaid() {
        return ConfigHelper.getInstance().getOaid();
    }
}
