package com.lormevio.accounting.jz;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lormevio.accounting.R;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.ui.FormCurveView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static com.lormevio.accounting.jz.FormsFragment3Test.text;
import static com.lormevio.accounting.jz.FormsFragment3Test.waitFor;
import static org.junit.Assert.assertEquals;

/** 旧版收支折线图（没有页面打开它）：带起止时间启动，按日画出区间内的收入、支出，点一个点显示它的金额，按月重画。 */
@RunWith(RobolectricTestRunner.class)
public class FormCurveActivityTest {

    @After
    public void tearDown() {
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    @Test
    public void incomeAndOutlayByDayThenByMonth() throws Exception {
        Calendar threeDaysAgo = Calendar.getInstance();
        threeDaysAgo.add(Calendar.DATE, -3);
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, -9);
        FormsFragment3Test charges = new FormsFragment3Test();
        charges.addCharge("in-1", 0, 500, new Date());
        charges.addCharge("out-1", 1, 30, new Date());
        charges.addCharge("out-2", 1, 12.5, threeDaysAgo.getTime());

        FormCurveActivity screen = Robolectric.buildActivity(FormCurveActivity.class,
                FormCurveActivity.createIntent(RuntimeEnvironment.getApplication(), start.getTime(), new Date())).setup().get();
        View root = screen.findViewById(R.id.rootView);
        FormCurveView curve = screen.findViewById(R.id.form_curve);
        // 区间合计；曲线从有流水的第一天起每天一个点，没有流水的日子为 0
        waitFor(() -> text(root, R.id.curve_income).endsWith("\n500.00") && curve.getChartPoints().size() == 4);
        assertEquals(true, text(root, R.id.curve_outlay).endsWith("\n42.50"));
        List<FormCurveView.ChartPoint> points = curve.getChartPoints();
        assertEquals(12.5, points.get(0).outlay, 0.001);
        assertEquals(0, points.get(1).outlay, 0.001);
        assertEquals(500, points.get(3).income, 0.001);

        // 点中最右一点（今天）
        curve.layout(0, 0, 300, 200);
        long now = SystemClock.uptimeMillis();
        curve.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 299, 100, 0));
        assertEquals(points.get(3).xLabel + " 支出\n30.00", text(root, R.id.curve_outlay));

        screen.findViewById(R.id.type_month).performClick();
        waitFor(() -> curve.getChartPoints().size() == (threeDaysAgo.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH) ? 1 : 2));
        double outlay = 0;
        for (FormCurveView.ChartPoint point : curve.getChartPoints()) outlay += point.outlay;
        assertEquals(42.5, outlay, 0.001);
    }
}
