package com.solnotec.util;

/**
 * 广告位 id 等文本转为数值，不是数字时为 0
 */
public class ParseUtil {
    public static long toLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
