package com.zenretra.ads.manager;

import com.zenretra.ads.model.AdConfig;
import com.zenretra.ads.model.AdItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 解析后台下发的广告配置：{"code":0,"data":{"广告位id_类型":{广告源配置},...}}。
 */
public class AdConfigManager {

    /** 广告位键到配置；code 不为 0 时为 null */
    public static HashMap<String, AdItem> parse(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        if (root.optInt("code", -1) != 0) {
            return null;
        }
        HashMap<String, AdItem> items = new HashMap<>();
        JSONObject data = root.optJSONObject("data");
        if (data != null) {
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                items.put(key, new AdItem(key, AdConfig.parse(data.getJSONObject(key))));
            }
        }
        return items;
    }
}
