package com.evvolin.bean;

/** Stand-in for the Ubix ad SDK (com.evvolin), which no registry serves: the settings the app gave it (none here, so the defaults). */
public class AdConstant {
    public static AdSetting adSetting = new AdSetting();

    public static class AdSetting {
        public String userId = "";
        public int age;
        public String publisherId = "";
    }
}
