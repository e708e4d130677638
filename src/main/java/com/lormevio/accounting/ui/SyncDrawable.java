package com.lormevio.accounting.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.lormevio.accounting.utils.Utility;

/**
 * 云同步图标：一圈圆环，状态 0 空闲（灰）、1 成功（绿）、2 失败（红）、3 同步中（蓝色缺口环）。
 */
public class SyncDrawable extends Drawable {
    private static final int[] STATE_COLORS = {0xFF9E9E9E, 0xFF4CAF50, 0xFFF44336, 0xFF2196F3};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int state;

    public SyncDrawable(Context context) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Utility.dip2px(context, 2));
        paint.setColor(STATE_COLORS[0]);
    }

    public void setState(Context context, int state) {
        this.state = state < 0 || state >= STATE_COLORS.length ? 0 : state;
        paint.setColor(STATE_COLORS[this.state]);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float inset = paint.getStrokeWidth();
        RectF oval = new RectF(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
        canvas.drawArc(oval, 0, state == 3 ? 270 : 360, false, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return 48;
    }

    @Override
    public int getIntrinsicHeight() {
        return 48;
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
