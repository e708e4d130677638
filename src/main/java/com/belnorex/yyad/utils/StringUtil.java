package com.belnorex.yyad.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

/**
 * 广告模块的字符串工具。
 */
public class StringUtil {

    public static boolean isNotNullOrEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    /**
     * text 里每个等于 highlight 的字符以 bgColorRes 为底色、textColor 为字色显示。
     */
    public static CharSequence buildSingleTextStyle(Context context, String text, String highlight, int bgColorRes, int textColor) {
        SpannableString span = new SpannableString(text);
        int bgColor = ContextCompat.getColor(context, bgColorRes);
        for (int i = text.indexOf(highlight); i >= 0 && !highlight.isEmpty(); i = text.indexOf(highlight, i + highlight.length())) {
            span.setSpan(new BackgroundColorSpan(bgColor), i, i + highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(textColor), i, i + highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
