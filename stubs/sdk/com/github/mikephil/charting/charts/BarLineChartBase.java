/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served on JitPack only): the members
 * that the report charts call, keeping the data they are given and drawing it plainly.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/** A chart on x/y axes: grid, labels, then the data drawn by the subclass. */
public abstract class BarLineChartBase<T extends BarLineScatterCandleBubbleData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected final YAxis mAxisLeft = new YAxis();
    protected final YAxis mAxisRight = new YAxis();
    private boolean mDrawGridBackground;
    private int mGridBackgroundColor = Color.LTGRAY;
    private boolean mDrawBorders;
    private boolean mPinchZoom;
    private boolean mScaleEnabled = true;
    private boolean mDoubleTapToZoom = true;
    private float[] mViewPortOffsets;
    protected float mXMin, mXMax;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundColor = color;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoom = enabled;
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mViewPortOffsets = new float[]{left, top, right, bottom};
    }

    protected float contentLeft() {
        if (mViewPortOffsets != null) return mViewPortOffsets[0];
        return mExtraLeft + (mAxisLeft.isEnabled() ? mPaint.getTextSize() * 5 : 0);
    }

    protected float contentTop() {
        return mViewPortOffsets != null ? mViewPortOffsets[1] : mExtraTop + mPaint.getTextSize();
    }

    protected float contentRight() {
        return getWidth() - (mViewPortOffsets != null ? mViewPortOffsets[2] : mExtraRight + mPaint.getTextSize());
    }

    protected float contentBottom() {
        return getHeight() - (mViewPortOffsets != null ? mViewPortOffsets[3] : mExtraBottom + mPaint.getTextSize() * 2);
    }

    /** The x range around the entries' indexes. */
    protected void calcXRange() {
        mXMin = 0;
        mXMax = Math.max(1, mData.getXMax());
    }

    @Override
    protected float xToPixel(float x) {
        return contentLeft() + (x - mXMin) / (mXMax - mXMin) * (contentRight() - contentLeft());
    }

    @Override
    protected float yToPixel(float y) {
        float range = mAxisLeft.mAxisMaximum - mAxisLeft.mAxisMinimum;
        return contentBottom() - (y - mAxisLeft.mAxisMinimum) / range * (contentBottom() - contentTop());
    }

    @Override
    protected float pixelToX(float px) {
        return mXMin + (px - contentLeft()) / (contentRight() - contentLeft()) * (mXMax - mXMin);
    }

    @Override
    protected void drawData(Canvas canvas) {
        calcXRange();
        mAxisLeft.calculate(Math.min(0, mData.getYMin()), mData.getYMax());
        if (mDrawGridBackground) {
            mPaint.setColor(mGridBackgroundColor);
            canvas.drawRect(contentLeft(), contentTop(), contentRight(), contentBottom(), mPaint);
        }
        mPaint.setTextAlign(Paint.Align.RIGHT);
        int yLabels = Math.max(2, mAxisLeft.getLabelCount());
        for (int i = 0; i < yLabels; i++) {
            float value = mAxisLeft.mAxisMinimum + (mAxisLeft.mAxisMaximum - mAxisLeft.mAxisMinimum) * i / (yLabels - 1);
            float y = yToPixel(value);
            if (mAxisLeft.isEnabled()) {
                mPaint.setColor(mAxisLeft.getTextColor());
                String label = mAxisLeft.getValueFormatter() != null ? mAxisLeft.getValueFormatter().getFormattedValue(value, mAxisLeft) : String.valueOf(value);
                canvas.drawText(label, contentLeft() - 4, y, mPaint);
            }
        }
        if (mAxisLeft.isDrawZeroLineEnabled()) {
            mPaint.setColor(mAxisLeft.getZeroLineColor());
            canvas.drawLine(contentLeft(), yToPixel(0), contentRight(), yToPixel(0), mPaint);
        }
        drawValues(canvas);
        if (mXAxis.isEnabled()) {
            mPaint.setColor(mXAxis.getTextColor());
            mPaint.setTextAlign(Paint.Align.CENTER);
            int count = Math.round(mXMax) + 1;
            int step = Math.max(1, (int) Math.ceil(count / (double) Math.max(1, mXAxis.getLabelCount())));
            for (int x = 0; x < count; x += step) {
                String label = mXAxis.getValueFormatter() != null ? mXAxis.getValueFormatter().getFormattedValue(x, mXAxis) : String.valueOf(x);
                canvas.drawText(label, xToPixel(x), contentBottom() + mPaint.getTextSize() * 1.5f, mPaint);
            }
        }
    }

    protected abstract void drawValues(Canvas canvas);
}
