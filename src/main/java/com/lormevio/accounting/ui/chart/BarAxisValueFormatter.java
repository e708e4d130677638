/*
 * Turns an x-axis value into the label of the LineData at that position in the given list. Entries
 * placed at x equal to their list index therefore get their own text, and values outside the list
 * get an empty label.
 */
package com.lormevio.accounting.ui.chart;

import com.lormevio.accounting.ui.FormCurveView2;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

public class BarAxisValueFormatter implements IAxisValueFormatter {


    private final BarLineChartBase<?> chart;
    private final List<FormCurveView2.LineData> labels;

    public BarAxisValueFormatter(BarLineChartBase<?> chart, List<FormCurveView2.LineData> labels) {

        this.chart = chart;
        this.labels = labels;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The cast truncates toward zero, so 2.9 shows label 2 and -0.5 shows label 0.
        int index=(int)value;
        if (index<labels.size()&&index>=0)
           return labels.get(index).getText();
        else
            return "";
    }
}
