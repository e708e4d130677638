package com.evvolin.network;

import java.util.HashMap;

/** Stand-in for the Ubix ad SDK (com.evvolin), which no registry serves: the attributes of the SSP's events. */
public class SspReportParams {
    private static HashMap<String, String> params(String posId, String adType, String size, String adId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ads_slot_id", posId);
        params.put("ad_type", adType);
        params.put("ad_size", size);
        params.put("ad_id", adId);
        return params;
    }

    public static HashMap<String, String> buildShowParams(String posId, String adType, String size, String adId) {
        return params(posId, adType, size, adId);
    }

    public static HashMap<String, String> buildInteractionParams(String posId, String adType, String size, String trigger, String adId) {
        HashMap<String, String> params = params(posId, adType, size, adId);
        params.put("click_trigger", trigger);
        return params;
    }

    public static HashMap<String, String> buildClickParams(String posId, String adType, String size, String adId, String extra, String clickType) {
        HashMap<String, String> params = params(posId, adType, size, adId);
        params.put("extra", extra);
        params.put("click_type", clickType);
        return params;
    }
}
