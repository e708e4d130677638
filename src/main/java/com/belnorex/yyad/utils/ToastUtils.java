package com.belnorex.yyad.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 广告模块的提示：用应用的 Context，页面关了也能显示。
 */
public class ToastUtils {
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }
}
