package com.lormevio.yytablayout.qmui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * QMUIResHelper 用到的资源工具：矢量图也能读出的 Drawable，屏幕的 DisplayMetrics。
 */
public class QMUIHelper {

    public static Drawable getVectorDrawable(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
