package com.cat.sdk.model;

import org.json.JSONObject;

/**
 * 应用配置：分成比例（百分比）与各渠道的 appKey
 */
public class AppItem {
    private final int rr;
    private final JSONObject channelAppKeys;

    public AppItem(JSONObject json) {
        rr = json.optInt("rr", 100);
        channelAppKeys = json.optJSONObject("channelAppKeys") != null ? json.optJSONObject("channelAppKeys") : new JSONObject();
    }

    public int getRR() {
        return rr;
    }

    public String getChannelAppKey(String channel) {
        return channelAppKeys.optString(channel);
    }
}
