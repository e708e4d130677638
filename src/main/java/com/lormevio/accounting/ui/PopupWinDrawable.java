package com.lormevio.accounting.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 气泡背景：圆角矩形，上边 arrowX 处有一个向上的小三角；四周留出 shadowWidth 画阴影色的边。
 */
public class PopupWinDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final int color;
    private final float arrowX;
    private final float arrowHeight;
    private final int shadowColor;
    private final float shadowWidth;

    public PopupWinDrawable(float radius, int color, float arrowX, float arrowHeight, int shadowColor, float shadowWidth) {
        this.radius = radius;
        this.color = color;
        this.arrowX = arrowX;
        this.arrowHeight = arrowHeight;
        this.shadowColor = shadowColor;
        this.shadowWidth = shadowWidth;
    }

    @Override
    public void draw(Canvas canvas) {
        RectF box = new RectF(getBounds());
        box.top += arrowHeight;
        paint.setColor(shadowColor);
        canvas.drawRoundRect(box, radius, radius, paint);
        box.inset(shadowWidth, shadowWidth);
        paint.setColor(color);
        canvas.drawRoundRect(box, radius, radius, paint);
        float x = Math.max(radius + arrowHeight, Math.min(Math.abs(arrowX), getBounds().width() - radius - arrowHeight));
        Path arrow = new Path();
        arrow.moveTo(x - arrowHeight, arrowHeight);
        arrow.lineTo(x, 0);
        arrow.lineTo(x + arrowHeight, arrowHeight);
        arrow.close();
        canvas.drawPath(arrow, paint);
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
