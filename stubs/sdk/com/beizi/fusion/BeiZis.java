package com.beizi.fusion;

import android.content.Context;

/** Stand-in for the BeiZi ad SDK (com.beizi.fusion), which no registry serves: init keeps the app id and the privacy controller; it reaches no network. */
public class BeiZis {
    private static String appId;
    private static BeiZiCustomController controller;
    private static boolean personalized = true;

    public static String getSdkVersion() {
        return "stand-in";
    }

    public static void init(Context context, String appId, BeiZiCustomController controller) {
        init(context, appId, controller, null, null);
    }

    public static void init(Context context, String appId, BeiZiCustomController controller, String oaidCert, String oaid) {
        BeiZis.appId = appId;
        BeiZis.controller = controller;
    }

    public static void setSupportPersonalized(boolean support) {
        personalized = support;
    }
}
