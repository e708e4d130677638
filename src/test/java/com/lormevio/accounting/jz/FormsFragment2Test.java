package com.lormevio.accounting.jz;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.ui.FormCurveView2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;

import static com.lormevio.accounting.jz.FormsFragment3Test.text;
import static com.lormevio.accounting.jz.FormsFragment3Test.waitFor;
import static org.junit.Assert.assertEquals;

/** 旧版报表标签（没有页面打开它）：放进一个空页面，本月的收支合计、饼图列表与曲线来自经服务记下的流水。 */
@RunWith(RobolectricTestRunner.class)
public class FormsFragment2Test {

    @After
    public void tearDown() {
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    @Test
    public void olderStatisticsTabShowsTheMonthFromTheDatabase() throws Exception {
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        FormsFragment3Test charges = new FormsFragment3Test();
        charges.addCharge("out-1", 1, 30, new Date());
        charges.addCharge("out-2", 1, 12.5, new Date());
        charges.addCharge("in-1", 0, 500, new Date());
        charges.addCharge("out-old", 1, 99, lastMonth.getTime());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FormsFragment2 tab = new FormsFragment2();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        View root = tab.getView();
        waitFor(() -> text(root, R.id.form_type_out_money).equals("42.50"));
        assertEquals("500.00", text(root, R.id.form_type_in_money));
        assertEquals("457.50", text(root, R.id.form_type_all_money));
        // 先是曲线（用户没选过饼图）：本月每天一个点，只显示支出线，列表为有流水的那天
        RecyclerView list = root.findViewById(R.id.form_list);
        FormCurveView2 curve = root.findViewById(R.id.form_curve_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && curve.getLineTypes().size() == 3);
        assertEquals(Boolean.TRUE, curve.getLineTypeVisible("支出"));
        assertEquals(Boolean.FALSE, curve.getLineTypeVisible("收入"));

        // 切到饼图：表头之后是本月支出的类别
        root.findViewById(R.id.sel_pie).performClick();
        waitFor(() -> text(root, R.id.form_pie_total_money).equals("42.50"));
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
