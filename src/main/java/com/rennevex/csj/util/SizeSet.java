package com.rennevex.csj.util;

import android.content.Context;

/**
 * 广告尺寸：屏幕的像素宽高，插屏（pop）模板的宽高（dp），原生广告图片的宽高（像素）。
 */
public class SizeSet {
    public static int nativeWidth = 690;
    public static int nativeHeight = 388;
    public static float popWidth = 300;
    public static float popHeight = 450;

    public static int getDeviceWidthInPixel(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeightInPixel(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
