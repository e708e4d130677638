/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served on JitPack only): the members
 * that the report charts call, keeping the data they are given and drawing it plainly.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/** Each data set drawn as a polyline in its color. */
public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawValues(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);
        for (ILineDataSet set : mData.getDataSets()) {
            Path path = new Path();
            boolean first = true;
            for (Entry e : set.getValues()) {
                if (first) path.moveTo(xToPixel(e.getX()), yToPixel(e.getY()));
                else path.lineTo(xToPixel(e.getX()), yToPixel(e.getY()));
                first = false;
            }
            mPaint.setColor(set.getColor(0));
            mPaint.setStrokeWidth(set.getLineWidth() * getResources().getDisplayMetrics().density);
            canvas.drawPath(path, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(0);
    }
}
