package com.lormevio.accounting.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 分类预算的横向进度条：花费 / 预算，用分类的颜色填充，超支时为红色。
 */
public class BudgetProgressHView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int defaultColor = Color.parseColor("#2B7BE5");
    private float spent;
    private float budget;

    public BudgetProgressHView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultColor(int color) {
        defaultColor = color;
    }

    public void setProgress(float spent, float budget) {
        this.spent = spent;
        this.budget = budget;
    }

    public void startAnim() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float ratio = budget > 0 ? spent / budget : 0;
        paint.setColor(Color.parseColor("#E0E0E0"));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(ratio > 1 ? Color.parseColor("#FF5252") : defaultColor);
        canvas.drawRect(0, 0, getWidth() * Math.min(ratio, 1f), getHeight(), paint);
    }
}
