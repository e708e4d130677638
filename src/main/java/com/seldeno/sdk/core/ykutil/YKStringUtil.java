package com.seldeno.sdk.core.ykutil;

public class YKStringUtil {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
