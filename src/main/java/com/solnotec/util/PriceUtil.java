package com.solnotec.util;

/**
 * 广告出价的文本（如 view 的 tag）转为数值，不是数字时为 0
 */
public class PriceUtil {
    public static long parsePrice(String price) {
        try {
            return (long) Double.parseDouble(price.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
