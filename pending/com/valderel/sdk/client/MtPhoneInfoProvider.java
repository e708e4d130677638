/*
 * Default DeviceInfoProvider that allows location and phone-state use but supplies no identifiers:
 * every identifier getter returns an empty string and getLocation returns null. An app can
 * subclass it and override only the values it wants to provide.
 */
package com.valderel.sdk.client;

import android.location.Location;

import com.valderel.sdk.ss.DeviceInfoHelper;

/**
 * Description: 设置设备信息获取规则
 */

public class MtPhoneInfoProvider implements DeviceInfoHelper.DeviceInfoProvider {

    public boolean canReadLocation() {
        return true;
    }

    public boolean canUsePhoneState() {
        return true;
    }

    @Override
    public String getAndroidId() {
        // An empty string stands for no value here and in each identifier getter below.
        return "";
    }

    @Override
    public String getAndroidIdMD5() {
        return "";
    }

    @Override
    public String getIdfa() {
        return "";
    }

    @Override
    public String getIdfaMD5() {
        return "";
    }

    @Override
    public String getImei() {
        return "";
    }

    @Override
    public String getImeiMD5() {
        return "";
    }

    @Override
    public String getImsi() {
        return "";
    }

    @Override
    public String getImsiMD5() {
        return "";
    }

    @Override
    public Location getLocation() {
        // Returns null, not an empty Location, so no position is supplied.
        return null;
    }

    @Override
    public String getMac() {
        return "";
    }

    @Override
    public String getMacMD5() {
        return "";
    }

    @Override
    public String getOaid() {
        return "";
    }

    @Override
    public String getOaidMD5() {
        return "";
    }
}
