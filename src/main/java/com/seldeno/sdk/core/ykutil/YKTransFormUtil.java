package com.seldeno.sdk.core.ykutil;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.seldeno.sdk.core.constants.YKAdConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 类型与参数转换
 */
public class YKTransFormUtil {

    /**
     * 服务端广告类型转客户端类型：服务端视频类型 99 对应客户端视频类型，其余类型两端相同
     */
    public static int STYPE2CTYPE(int stype) {
        return stype == YKAdConstants.SERVER_VIDEO_TYPE ? YKAdConstants.VIDEO_TYPE : stype;
    }

    /**
     * Map 转 url 参数 a=1&b=2，值按 UTF-8 编码，空值略过
     */
    public static String getUrlParamsByMap(Map<String, ?> map) {
        StringBuilder sb = new StringBuilder();
        if (map == null) {
            return "";
        }
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("&");
            }
            try {
                sb.append(entry.getKey()).append("=")
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), YKAdConstants.ENCODING));
            } catch (UnsupportedEncodingException e) {
                YeahkaLogUtil.e(e.getMessage());
            }
        }
        return sb.toString();
    }

    /**
     * JSON 对象转 Map，值保持 JSON 里的写法：整数不变成小数，嵌套的对象与数组是其 JSON 文本
     */
    public static Map<String, Object> json2map(String json) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
            JsonElement value = entry.getValue();
            map.put(entry.getKey(), value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return map;
    }
}
