/*
 * Captures a one-time snapshot of device, app and SDK identifiers when the object is built. It
 * mixes values read live from DeviceInfoHelper with values saved earlier in PrefsHelper under
 * fixed keys. All fields are public and are filled once in the constructor, so a later change to
 * the prefs or to the device state shows up only in a new instance. The three flag fields use the
 * string codes 1 and 2 rather than booleans.
 */
package com.renrimex.mjadsdk.bean;

import com.blankj.utilcode.util.DeviceUtils;
import com.renrimex.mjadsdk.config.SdkInfo;
import com.renrimex.mjadsdk.util.DeviceInfoHelper;
import com.renrimex.mjadsdk.util.PrefsHelper;

/**
 * 用户激活数据
 */

public class ActiveInfoModel {
    public long time;
    public String imei;
    public String mac;
    public String androidId;
    public String pkg;
    public String model;
    public String os;
    public String brand;
    public String oaid;
    public String mjid;
    public String ua;
    public String channel;
    public String appv;
    public String appvStr;
    public String sdkv;
    public String appId;
    public String appl;//app名
    public String db;//db  `是否开启调试`  1打开 2关闭
    public String el;//el  1打开 2关闭
    public String rt;//rt `是否ROOT` 1是 2否

    /**
     * The prefs-backed fields (oaid, mjid, channel, appId) are only as current as whatever last
     * wrote those keys. If nothing has written a key, the field holds whatever PrefsHelper returns
     * for a missing key.
     */
    public ActiveInfoModel() {
        time = System.currentTimeMillis();
        imei = DeviceInfoHelper.getInstance().getImei();
        mac = DeviceInfoHelper.getInstance().getMac();
        androidId = DeviceInfoHelper.getInstance().getAndroidId();
        pkg = DeviceInfoHelper.getInstance().getPkg();
        model = DeviceInfoHelper.getInstance().getModel();
        os = DeviceInfoHelper.getInstance().getOs();
        brand = DeviceInfoHelper.getInstance().getBrand();
        oaid = PrefsHelper.getInstance().getString("key_app_oaid");
        mjid = PrefsHelper.getInstance().getString("key_ad_mjid");
        ua = DeviceInfoHelper.getInstance().getUa();
        channel = PrefsHelper.getInstance().getString("key_app_channel");
        appv = DeviceInfoHelper.getInstance().getAppVersionCode() + "";
        appvStr = DeviceInfoHelper.getInstance().getAppVersionName();
        sdkv = SdkInfo.SDK_VERSION + "";
        appId = PrefsHelper.getInstance().getString("key_app_id");
        appl = DeviceInfoHelper.getInstance().getAppLabel();
        db = DeviceInfoHelper.getInstance().isDebugEnabled() ? "1" : "2";
        el = DeviceInfoHelper.getInstance().isProxyEnabled() ? "1" : "2";
        // A rooted device is reported as 1 and a non-rooted one as 2, the same 1/2 convention as
        // db and el above.
        rt = (!DeviceUtils.isDeviceRooted()) ? "2" : "1";
    }

    /**
     * Returns the capture time in epoch milliseconds as a plain decimal string.
     */
    public String getTime() {
        return time + "";
    }
}
