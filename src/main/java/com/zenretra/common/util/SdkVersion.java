package com.zenretra.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.zenretra.ads.model.ExposureInfo;

/**
 * 版本号与屏幕尺寸的小工具。
 */
public class SdkVersion {

    /** ExposureTask 读到曝光信息后回调 */
    public interface ExposureCallback {
        void onExposureInfo(ExposureInfo info);
    }

    /** 版本号最后一段的数字（构建号），如 "4.211.1081" 为 1081；没有数字为 0 */
    public static int parseVersion(String version) {
        if (version == null) {
            return 0;
        }
        String last = version.substring(version.lastIndexOf('.') + 1).replaceAll("\\D", "");
        try {
            return last.isEmpty() ? 0 : Integer.parseInt(last);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
