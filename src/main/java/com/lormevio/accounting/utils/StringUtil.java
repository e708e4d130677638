package com.lormevio.accounting.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 文字判空与可点击文字。
 */
public class StringUtil {
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotNullOrEmpty(String s) {
        return !isNullOrEmpty(s);
    }

    /**
     * 把 ssb 中 [start, end) 这段设成可点击，点击时调 listener，文字染成 colorRes 的颜色，
     * underline 决定是否加下划线。
     */
    public static SpannableStringBuilder generateAreaClickString(final View.OnClickListener listener, SpannableStringBuilder ssb,
                                                                 int start, int end, int colorRes, Context context,
                                                                 final boolean underline) {
        final int color = context.getResources().getColor(colorRes, context.getTheme());
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(underline);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }
}
