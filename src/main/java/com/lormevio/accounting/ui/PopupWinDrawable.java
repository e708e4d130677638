package com.lormevio.accounting.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 弹出框背景：圆角矩形，顶部在 arrowX 处有一个高 arrowHeight 的小三角，带阴影
 */
public class PopupWinDrawable extends Drawable {
    private final int radius;
    private final int arrowX;
    private final int arrowHeight;
    private final int shadowRadius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PopupWinDrawable(int radius, int bgColor, int arrowX, int arrowHeight, int shadowColor, int shadowRadius) {
        this.radius = radius;
        this.arrowX = arrowX;
        this.arrowHeight = arrowHeight;
        this.shadowRadius = shadowRadius;
        paint.setColor(bgColor);
        paint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
    }

    @Override
    public void draw(Canvas canvas) {
        RectF rect = new RectF(getBounds());
        rect.inset(shadowRadius, shadowRadius);
        rect.top += arrowHeight;
        Path path = new Path();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        path.moveTo(arrowX - arrowHeight, rect.top);
        path.lineTo(arrowX, rect.top - arrowHeight);
        path.lineTo(arrowX + arrowHeight, rect.top);
        path.close();
        canvas.drawPath(path, paint);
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
