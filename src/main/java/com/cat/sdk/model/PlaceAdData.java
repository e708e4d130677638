package com.cat.sdk.model;

import org.json.JSONObject;

/**
 * 广告位的一条渠道配置：渠道名、广告位 id、渠道的广告位 id
 */
public class PlaceAdData {
    private final String channel;
    private final String placeId;
    private final String channelPositionId;

    public PlaceAdData(String placeId, JSONObject json) {
        this.placeId = placeId;
        this.channel = json.optString("channel");
        this.channelPositionId = json.optString("channelPositionId");
    }

    public String getChannel() {
        return channel;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getChannelPositionId() {
        return channelPositionId;
    }
}
