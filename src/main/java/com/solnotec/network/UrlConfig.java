package com.solnotec.network;

import android.text.TextUtils;

public class UrlConfig {
    public static String initUrl = "";
    public static String reportUrl = "";

    public static String getReportUrl() {
        // An empty or unset reportUrl falls back to the built-in endpoint (on the host that the
        // setting unite.ad.baseUrl names, where it is set).
        if (TextUtils.isEmpty(reportUrl)) {
            return System.getProperty("unite.ad.baseUrl", "https://sdk-data.admediation.example/") + "md";
        }
        return reportUrl;
    }


    public static String buildInitUrl(String slotId) {
        // slotId is appended unencoded as the ak query value; the setting unite.ad.baseUrl points
        // the request at another host.
        return System.getProperty("unite.ad.baseUrl", "https://mdt.admediation.example/") + "mob/mediation/init?sv=1.1.84&ak=" + slotId;
    }
}
