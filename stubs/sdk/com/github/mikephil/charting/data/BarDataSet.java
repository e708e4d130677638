/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served on JitPack only): the members
 * that the report charts call, keeping the data they are given and drawing it plainly.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    private int mBarShadowColor;
    private boolean mCorners;

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    public void setBarShadowColor(int color) {
        mBarShadowColor = color;
    }

    @Override
    public int getBarShadowColor() {
        return mBarShadowColor;
    }

    /** The fork's member: round every corner of the bars (else only the end away from zero). */
    public void setCorns(boolean allCorners) {
        mCorners = allCorners;
    }

    public boolean isCorns() {
        return mCorners;
    }
}
