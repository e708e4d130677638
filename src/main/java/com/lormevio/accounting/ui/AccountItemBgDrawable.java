package com.lormevio.accounting.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.lormevio.accounting.utils.Utility;

/**
 * 账户卡片的背景：从 startColor 到 endColor 的横向渐变圆角卡片，可带阴影；selected 时加白色描边。
 */
public class AccountItemBgDrawable extends Drawable {
    private final Context context;
    private final int startColor;
    private final int endColor;
    private final boolean selected;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int cornerSize;
    private int shadowSize;

    public AccountItemBgDrawable(Context context, int startColor, int endColor, boolean selected) {
        this.context = context;
        this.startColor = startColor;
        this.endColor = endColor;
        this.selected = selected;
    }

    /** 圆角，单位 dp */
    public void setCornerSize(int cornerSize) {
        this.cornerSize = cornerSize;
        invalidateSelf();
    }

    /** 阴影宽度，单位 dp */
    public void setShadowSize(int shadowSize) {
        this.shadowSize = shadowSize;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        float shadow = Utility.dip2px(context, shadowSize);
        float corner = Utility.dip2px(context, cornerSize);
        RectF rect = new RectF(getBounds());
        rect.inset(shadow, shadow);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new LinearGradient(rect.left, rect.top, rect.right, rect.top, startColor, endColor, Shader.TileMode.CLAMP));
        if (shadow > 0) {
            paint.setShadowLayer(shadow, 0, shadow / 2, 0x40000000);
        }
        canvas.drawRoundRect(rect, corner, corner, paint);
        paint.clearShadowLayer();
        if (selected) {
            paint.setShader(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(Utility.dip2px(context, 2));
            paint.setColor((paint.getAlpha() << 24) | (Color.WHITE & 0x00FFFFFF));
            canvas.drawRoundRect(rect, corner, corner, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
