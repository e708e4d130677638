package com.zenretra.ads.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 一个广告位的广告源配置（后台下发）：广告平台 dspType（qa_tt、qa_gdt、qa_ks、qa_bd、qa_oppo、qa_hads），
 * 平台的 appId 与广告位 slotId，类型 adTypeCode（AdType），打底广告 backupAds，各阶段的监测地址。
 */
public class AdConfig {

    /** NOFILL：只有这一家；FIRSTAD：主广告，同时请求打底广告；SUBAD：打底广告 */
    public enum AdType {
        NOFILL(0), FIRSTAD(1), SUBAD(2);

        public final int code;

        AdType(int code) {
            this.code = code;
        }
    }

    public String dspType;
    public int adTypeCode;
    public String appId;
    public String slotId;
    public String cacheKey;
    /** 房产广告（qa_hads）的请求地址 */
    public String url;
    public String clickTrackUrl;
    public String errorReportUrl;
    public String exposureUrl;
    public String landingUrl;
    public int regionClickType;
    public boolean showSkipCountdown;
    public boolean showKsSkipCountdown;
    public int showGuide;
    public int guideType;
    public int downloadConfirm;
    public ArrayList<AdConfig> backupAds = new ArrayList<>();
    public ArrayList<String> requestUrls = new ArrayList<>();
    public ArrayList<String> loadedUrls = new ArrayList<>();
    public ArrayList<String> presentUrls = new ArrayList<>();
    public ArrayList<String> displayUrls = new ArrayList<>();
    public ArrayList<String> exposureUrls = new ArrayList<>();
    public ArrayList<String> clickUrls = new ArrayList<>();

    /** 主广告要同时请求打底广告 */
    public boolean needsFallback() {
        return adTypeCode == AdType.FIRSTAD.code;
    }

    public static AdConfig parse(JSONObject json) {
        AdConfig ad = new AdConfig();
        ad.dspType = json.optString("dspType");
        ad.adTypeCode = json.optInt("adType");
        ad.appId = json.optString("appId");
        ad.slotId = json.optString("slotId");
        ad.cacheKey = json.optString("cacheKey");
        ad.url = json.optString("url");
        ad.clickTrackUrl = json.optString("clickTrackUrl");
        ad.errorReportUrl = json.optString("errorReportUrl");
        ad.exposureUrl = json.optString("exposureUrl");
        ad.landingUrl = json.optString("landingUrl");
        ad.regionClickType = json.optInt("regionClickType");
        ad.showSkipCountdown = json.optBoolean("showSkipCountdown");
        ad.showKsSkipCountdown = json.optBoolean("showKsSkipCountdown");
        ad.showGuide = json.optInt("showGuide");
        ad.guideType = json.optInt("guideType");
        ad.downloadConfirm = json.optInt("downloadConfirm");
        JSONArray backups = json.optJSONArray("backupAds");
        for (int i = 0; backups != null && i < backups.length(); i++) {
            ad.backupAds.add(parse(backups.optJSONObject(i)));
        }
        urls(json, "requestUrls", ad.requestUrls);
        urls(json, "loadedUrls", ad.loadedUrls);
        urls(json, "presentUrls", ad.presentUrls);
        urls(json, "displayUrls", ad.displayUrls);
        urls(json, "exposureUrls", ad.exposureUrls);
        urls(json, "clickUrls", ad.clickUrls);
        return ad;
    }

    private static void urls(JSONObject json, String name, ArrayList<String> into) {
        JSONArray array = json.optJSONArray(name);
        for (int i = 0; array != null && i < array.length(); i++) {
            into.add(array.optString(i));
        }
    }
}
