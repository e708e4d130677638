package com.lormevio.accounting.utils;

import android.content.Context;

import java.util.Map;

/**
 * 统计事件上报。统计 SDK 是外部服务，这里只写进本地日志（标签 JZSS），不联网。
 */
public class JZSS {
    private static final LogUtil log = new LogUtil("JZSS");

    /** 事件 id 与说明 */
    public static void onEvent(Context context, String eventId, String label) {
        log.d(eventId + " " + label);
    }

    /** 事件 id、参数与说明 */
    public static void onEvent(Context context, String eventId, Map<String, String> params, String label) {
        log.d(eventId + " " + params + " " + label);
    }

    /** 分类、事件与说明 */
    public static void addUM(Context context, String category, String eventId, String label) {
        log.d(category + " " + eventId + " " + label);
    }
}
