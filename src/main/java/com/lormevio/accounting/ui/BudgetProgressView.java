package com.lormevio.accounting.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 总预算的花费进度条：按花费占预算的比例填充，超支时整条为红色。
 */
public class BudgetProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public BudgetProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.parseColor("#E0E0E0"));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(progress > 1 ? Color.parseColor("#FF5252") : Color.parseColor("#2B7BE5"));
        canvas.drawRect(0, 0, getWidth() * Math.min(progress, 1f), getHeight(), paint);
    }
}
