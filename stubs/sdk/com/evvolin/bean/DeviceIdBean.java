package com.evvolin.bean;

import android.annotation.SuppressLint;
import android.provider.Settings;

import com.evvolin.util.AndroidUtils;

/** Stand-in for the Ubix ad SDK (com.evvolin), which no registry serves: the device's ids; only the Android id is read, the others stay empty. */
public class DeviceIdBean {
    public String imei = "";
    public String android_id = "";
    public String android_id_md5 = "";
    public String oaid = "";
    public String mac = "";
    public String wifi_mac = "";
    public String ssid = "";
    public String imsi = "";

    @SuppressLint("HardwareIds")
    public DeviceIdBean() {
        if (AndroidUtils.getContext() != null) {
            String id = Settings.Secure.getString(AndroidUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            android_id = id == null ? "" : id;
        }
    }
}
