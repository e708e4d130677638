package com.lormevio.accounting.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lormevio.accounting.data.IFormStatisticsData;

import java.util.ArrayList;
import java.util.List;

/**
 * 报表的环形图：每项一段，段的大小按金额（绝对值）占合计的比例，颜色为该项的颜色。
 */
public class FormPieView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final List<IFormStatisticsData> data = new ArrayList<>();
    /** 画出的比例（0–100），切换到饼图时从 0 长到 100 */
    private int animProgress = 100;

    public FormPieView(Context context) {
        this(context, null);
    }

    public FormPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void updateData(List<IFormStatisticsData> list, boolean animate) {
        data.clear();
        data.addAll(list);
        invalidate();
    }

    public void setAnimProgress(int progress) {
        animProgress = progress;
        ValueAnimator animator = ValueAnimator.ofInt(progress, 100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animProgress = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public List<IFormStatisticsData> getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        double total = 0;
        for (IFormStatisticsData item : data) {
            total += Math.abs(item.getMoney());
        }
        if (total == 0) return;
        float size = Math.min(getWidth(), getHeight());
        float ring = size / 6;
        paint.setStrokeWidth(ring);
        oval.set((getWidth() - size) / 2 + ring / 2, (getHeight() - size) / 2 + ring / 2,
                (getWidth() + size) / 2 - ring / 2, (getHeight() + size) / 2 - ring / 2);
        float start = -90;
        for (IFormStatisticsData item : data) {
            float sweep = (float) (Math.abs(item.getMoney()) / total * 360) * animProgress / 100;
            paint.setColor(item.getColorInt());
            canvas.drawArc(oval, start, sweep, false, paint);
            start += sweep;
        }
    }
}
