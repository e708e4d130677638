package com.lormevio.accounting.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆角进度条：浅色底条上画出 progress/max 长度的彩色圆角条。
 */
public class RadiusProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;
    private int max = 100;
    private int progressColor = 0xFF4A90E2;

    public RadiusProgressView(Context context) {
        this(context, null);
    }

    public RadiusProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(0xFFEEEEEE);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (max > 0 && progress > 0) {
            rect.right = getWidth() * Math.min(progress, max) / (float) max;
            paint.setColor(progressColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
