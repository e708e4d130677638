package com.seldeno.sdk.core.ykutil;

import android.content.Context;

/**
 * 当前应用的名称与包名（应用上下文由 YKAggUtil 记下）
 */
public class YKAppUtils {

    public static String getAppName() {
        Context context = YKAggUtil.getAppContext();
        return context == null ? null : YKAggUtil.getAppName(context);
    }

    public static String getAppPackageName() {
        Context context = YKAggUtil.getAppContext();
        return context == null ? null : context.getPackageName();
    }
}
