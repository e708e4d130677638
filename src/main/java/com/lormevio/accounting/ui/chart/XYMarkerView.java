package com.lormevio.accounting.ui.chart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.lormevio.accounting.R;
import com.lormevio.accounting.ui.FormCurveView2;
import com.lormevio.accounting.utils.Utility;

import java.util.List;

/**
 * 图表上点到的点的提示：该点的日期和金额；设了回调时由回调填文字。
 */
public class XYMarkerView extends MarkerView {
    private final List<FormCurveView2.LineData> lineDatas;
    private final TextView tvContent;
    private CallBack callBack;

    public interface CallBack {
        void onCallBack(float x, String yText);
    }

    public XYMarkerView(Context context, List<FormCurveView2.LineData> lineDatas, Chart<?> chart) {
        super(context, R.layout.custom_marker_view);
        this.lineDatas = lineDatas;
        tvContent = findViewById(R.id.tvContent);
        setChartView(chart);
    }

    public TextView getTvContent() {
        return tvContent;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /** 清掉上次的文字 */
    public void resetLayout() {
        tvContent.setText("");
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        String yText = Utility.formatMoneyWithTS(e.getY());
        if (callBack != null) {
            callBack.onCallBack(e.getX(), yText);
        } else {
            int index = (int) e.getX();
            FormCurveView2.LineData data = index >= 0 && index < lineDatas.size() ? lineDatas.get(index) : null;
            String date = data == null ? "" : (data.getYdText() != null ? data.getYdText() : data.getText());
            tvContent.setText(date + "  " + yText);
        }
        super.refreshContent(e, highlight);
    }
}
