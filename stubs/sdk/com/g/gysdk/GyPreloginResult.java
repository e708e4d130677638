package com.g.gysdk;

/** Stand-in for the GeYan SDK's pre-login result (see GYManager, which never has one). */
public class GyPreloginResult {
    public String getPrivacyName() {
        return null;
    }

    public String getPrivacyUrl() {
        return null;
    }
}
