package com.seldeno.sdk.core.ykutil;

import android.content.res.Resources;

public class YKUiUtil {

    /**
     * dp 转 px，按系统屏幕密度
     */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
