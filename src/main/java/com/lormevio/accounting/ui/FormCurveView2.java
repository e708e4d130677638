package com.lormevio.accounting.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.collection.SimpleArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 报表曲线：每种曲线（LineType）一条折线，点为各时间段（LineData）的金额，下方为横轴文字（XAxis）。
 */
public class FormCurveView2 extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<LineType> lineTypes = new ArrayList<>();
    private List<LineData> lineDatas = new ArrayList<>();
    private List<XAxis> xAxis = new ArrayList<>();

    public FormCurveView2(Context context) {
        this(context, null);
    }

    public FormCurveView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLineTypes(List<LineType> lineTypes) {
        this.lineTypes = new ArrayList<>(lineTypes);
        invalidate();
    }

    public List<LineType> getLineTypes() {
        return lineTypes;
    }

    /** extra 为各点的补充文字，显示在横轴文字下 */
    public void setLineDatas(List<LineData> lineDatas, List<String> extra) {
        this.lineDatas = new ArrayList<>(lineDatas);
        for (int i = 0; extra != null && i < extra.size() && i < this.lineDatas.size(); i++) {
            this.lineDatas.get(i).ydText = extra.get(i);
        }
        invalidate();
    }

    public void setXAxis(List<XAxis> xAxis) {
        this.xAxis = new ArrayList<>(xAxis);
        invalidate();
    }

    /** 按名称显示或隐藏曲线 */
    public void setLineTypeVisible(Map<String, Boolean> visible) {
        for (LineType type : lineTypes) {
            Boolean v = visible.get(type.name);
            if (v != null) type.setVisible(v);
        }
        invalidate();
    }

    /** 该名称的曲线是否显示；没有这条曲线时为 null */
    public Boolean getLineTypeVisible(String name) {
        for (LineType type : lineTypes) {
            if (type.name.equals(name)) return type.isVisible();
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (lineDatas.isEmpty()) return;
        float bottom = getHeight() - paint.getTextSize() * 2;
        double max = 0, min = 0;
        for (LineData data : lineDatas) {
            for (LineType type : lineTypes) {
                Double m = data.moneys.get(type.name);
                if (m != null && type.isVisible()) {
                    max = Math.max(max, m);
                    min = Math.min(min, m);
                }
            }
        }
        double range = max - min == 0 ? 1 : max - min;
        float step = lineDatas.size() > 1 ? getWidth() / (float) (lineDatas.size() - 1) : 0;
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        for (LineType type : lineTypes) {
            if (!type.isVisible()) continue;
            paint.setColor(type.color);
            for (int i = 1; i < lineDatas.size(); i++) {
                Double a = lineDatas.get(i - 1).moneys.get(type.name);
                Double b = lineDatas.get(i).moneys.get(type.name);
                if (a == null || b == null) continue;
                canvas.drawLine((i - 1) * step, (float) (bottom - (a - min) / range * bottom), i * step, (float) (bottom - (b - min) / range * bottom), paint);
            }
        }
        paint.setColor(0xFF999999);
        for (int i = 0; i < xAxis.size(); i++) {
            canvas.drawText(xAxis.get(i).text, xAxis.get(i).index * step, getHeight() - paint.getTextSize() / 2, paint);
        }
    }

    /** 一种曲线：名称、颜色、是否显示 */
    public static class LineType {
        public final String name;
        public final int color;
        private boolean visible;

        public LineType(String name, int color, boolean visible) {
            this.name = name;
            this.color = color;
            this.visible = visible;
        }

        public boolean isVisible() {
            return visible;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }
    }

    /** 一个时间段的点：文字（如 "3日"）、补充文字和各曲线的金额 */
    public static class LineData {
        private final String text;
        private String ydText;
        private final SimpleArrayMap<String, Double> moneys;

        public LineData(String text, SimpleArrayMap<String, Double> moneys) {
            this.text = text;
            this.moneys = moneys;
        }

        public LineData(String text, String ydText, SimpleArrayMap<String, Double> moneys) {
            this(text, moneys);
            this.ydText = ydText;
        }

        public String getText() {
            return text;
        }

        public String getYdText() {
            return ydText;
        }

        public SimpleArrayMap<String, Double> getMoneys() {
            return moneys;
        }
    }

    /** 横轴上的一个刻度：第 index 个点下的文字 */
    public static class XAxis {
        public final int index;
        public final String text;

        public XAxis(int index, String text) {
            this.index = index;
            this.text = text;
        }
    }
}
