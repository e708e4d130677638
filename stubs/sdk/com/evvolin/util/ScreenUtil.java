package com.evvolin.util;

import android.content.Context;
import android.content.res.Resources;

/** Stand-in for the Ubix ad SDK (com.evvolin), which no registry serves: screen sizes and dp conversion. */
public class ScreenUtil {
    private static final ScreenUtil instance = new ScreenUtil();

    public static ScreenUtil getInstance() {
        return instance;
    }

    public int getScreenWidth(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Whether (x, y) lies in the region "left_top_right_bottom" (pixels). */
    public boolean isInArea(Context context, String region, float x, float y) {
        try {
            String[] p = region.split("_");
            return x >= Float.parseFloat(p[0]) && y >= Float.parseFloat(p[1]) && x <= Float.parseFloat(p[2]) && y <= Float.parseFloat(p[3]);
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
