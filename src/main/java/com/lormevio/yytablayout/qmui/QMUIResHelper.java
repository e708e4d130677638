/*
 * Reads theme attribute values as floats, colors, color state lists, drawables and pixel
 * dimensions. Most helpers resolve the attribute through the context's theme, following
 * references, and read the resulting TypedValue; the drawable helpers read a styled-attribute
 * array instead.
 */
package com.lormevio.yytablayout.qmui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

/**
 * 与Resource相关的helper，都定义在这里。
 */
public class QMUIResHelper {

    public static float getAttrFloatValue(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        // getFloat is meaningful only when the resolved value is of float type.
        return value.getFloat();
    }

    public static int getAttrColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        // Returns the raw data word, which is an ARGB color only when the attribute resolves to a
        // color value.
        return value.data;
    }

    public static ColorStateList getAttrColorStateList(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return ContextCompat.getColorStateList(context, value.resourceId);
    }

    public static Drawable getAttrDrawable(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        Drawable drawable = getAttrDrawable(context, a, 0);
        // The array is recycled after the drawable has been loaded and must not be read again.
        a.recycle();
        return drawable;
    }

    public static Drawable getAttrDrawable(Context context, TypedArray typedArray, int index) {
        TypedValue value = typedArray.peekValue(index);
        // Returns null for a missing value, an unresolved theme attribute reference, or a value
        // with no resource ID, such as an inline color.
        if (value == null || value.type == TypedValue.TYPE_ATTRIBUTE || value.resourceId == 0) {
            // 不存在该属性，或者是间接引用属性
            return null;
        }
        return QMUIHelper.getVectorDrawable(context, value.resourceId);
    }

    public static int getAttrDimen(Context context, int attrRes) {
        TypedValue tv = new TypedValue();
        context.getTheme().resolveAttribute(attrRes, tv, true);
        final DisplayMetrics dm = QMUIHelper.getDisplayMetrics(context);
        // Converts the complex dimension to whole pixels; for example, 8dp at density 2.0 gives 16
        // pixels.
        return TypedValue.complexToDimensionPixelSize(tv.data, dm);
    }
}
