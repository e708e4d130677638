package com.beizi.fusion;

/** Stand-in for the BeiZi ad SDK (com.beizi.fusion), which no registry serves: what the app lets the SDK read (the defaults allow all but the app list). */
public abstract class BeiZiCustomController {
    public String getDevOaid() {
        return null;
    }

    public String getOaidVersion() {
        return null;
    }

    public boolean isCanUseGaid() {
        return true;
    }

    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isCanUseOaid() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseWifiState() {
        return true;
    }
}
