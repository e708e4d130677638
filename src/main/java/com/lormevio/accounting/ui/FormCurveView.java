package com.lormevio.accounting.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.collection.SimpleArrayMap;

import com.lormevio.accounting.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 收入、支出两条折线（旧版报表的折线图）；点一下图，离得最近的点交给监听者。
 */
public class FormCurveView extends FormCurveView2 {
    private static final String INCOME = "收入";
    private static final String OUTLAY = "支出";
    private List<ChartPoint> points = new ArrayList<>();
    private OnPointSelectListener listener;

    public FormCurveView(Context context) {
        this(context, null);
    }

    public FormCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnPointSelectListener listener) {
        this.listener = listener;
    }

    public List<ChartPoint> getChartPoints() {
        return points;
    }

    /** 横轴最多标出约 6 个点的文字 */
    public void setChartPoints(List<ChartPoint> points) {
        this.points = new ArrayList<>(points);
        List<LineData> lineDatas = new ArrayList<>(points.size());
        List<XAxis> xAxis = new ArrayList<>();
        int labelStep = Math.max(1, points.size() / 6);
        for (int i = 0; i < points.size(); i++) {
            ChartPoint point = points.get(i);
            SimpleArrayMap<String, Double> moneys = new SimpleArrayMap<>();
            moneys.put(INCOME, point.income);
            moneys.put(OUTLAY, point.outlay);
            lineDatas.add(new LineData(point.xLabel, moneys));
            if (i % labelStep == 0) xAxis.add(new XAxis(i, point.xLabel));
        }
        setLineTypes(Arrays.asList(new LineType(INCOME, Utility.getDefColorForIn(), true), new LineType(OUTLAY, Utility.getDefColorForOut(), true)));
        setLineDatas(lineDatas, null);
        setXAxis(xAxis);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !points.isEmpty()) {
            float step = points.size() > 1 ? getWidth() / (float) (points.size() - 1) : 1;
            int index = Math.max(0, Math.min(points.size() - 1, Math.round(event.getX() / step)));
            if (listener != null) listener.onPointSelected(points.get(index));
            performClick();
        }
        return true;
    }

    /** 一个点：横轴文字、收入、支出 */
    public static class ChartPoint {
        public final String xLabel;
        public final double income;
        public final double outlay;

        public ChartPoint(String xLabel, double income, double outlay) {
            this.xLabel = xLabel;
            this.income = income;
            this.outlay = outlay;
        }
    }

    public interface OnPointSelectListener {
        void onPointSelected(ChartPoint point);
    }
}
