/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served on JitPack only): the members
 * that the report charts call, keeping the data they are given and drawing it plainly.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/** One bar per entry, from zero to its value, in the data set's color for that entry. */
public class BarChart extends BarLineChartBase<BarData> {
    private boolean mDrawBarShadow;
    private boolean mDrawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    @Override
    protected void calcXRange() {
        mXMin = -0.5f;
        mXMax = mData.getXMax() + 0.5f;
    }

    @Override
    protected void drawValues(Canvas canvas) {
        float half = mData.getBarWidth() / 2;
        for (IBarDataSet set : mData.getDataSets()) {
            int i = 0;
            for (BarEntry e : set.getValues()) {
                float left = xToPixel(e.getX() - half);
                float right = xToPixel(e.getX() + half);
                if (mDrawBarShadow) {
                    mPaint.setColor(set.getBarShadowColor());
                    canvas.drawRect(left, contentTop(), right, contentBottom(), mPaint);
                }
                mPaint.setColor(set.getColor(i++));
                canvas.drawRect(left, Math.min(yToPixel(0), yToPixel(e.getY())), right, Math.max(yToPixel(0), yToPixel(e.getY())), mPaint);
            }
        }
    }
}
