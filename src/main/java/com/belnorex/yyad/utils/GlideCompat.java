package com.belnorex.yyad.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/**
 * Glide 对已销毁的 Activity 发请求会抛异常：先看 View 所在的 Activity 是否还在。
 */
public class GlideCompat {

    public static boolean canDoRequest(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return !(context instanceof Activity) || !(((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
    }
}
