package com.zaltelio.core;

/** Stand-in for the Ubix UMN ad SDK (com.zaltelio), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. What the app lets the networks read. */
public class PrivacyConfig {
    public static String customOaid = "";
    public static boolean canUseAppList;
    public static boolean canUseLocation = true;
    public static boolean canUseOaid = true;
    public static boolean canUsePhoneState = true;
    public static boolean canUseWifiState = true;
    public static boolean supportPersonalized = true;
}
