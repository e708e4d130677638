package com.lormevio.accounting.vm.ad;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 广告规则条目：下发配置里是广告名称、每日请求上限、等待时长和是否打底；
 * 规则在本地记录时，count 是当天已请求（ask）的次数。
 */
public class OpenDTO implements Serializable {
    public String name;
    public int count;
    public String waitTime;
    public int defaultX;

    public OpenDTO() {
    }

    /**
     * 本地记录：{"ask": 次数}
     */
    public OpenDTO(JSONObject o) {
        name = o.optString("name", null);
        count = o.optInt(SerialRuler.RULER_ASK, o.optInt("count"));
        waitTime = o.optString("waitTime", null);
        defaultX = o.optInt("defaultX");
    }

    public int getDefaultX() {
        return defaultX;
    }
}
