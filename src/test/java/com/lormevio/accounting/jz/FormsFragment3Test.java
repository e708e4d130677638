package com.lormevio.accounting.jz;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.db.MemberCharge;
import com.lormevio.accounting.db.UserBillType;
import com.lormevio.accounting.db.UserCharge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 报表标签：从首页进入，本月的收支合计、分类列表和趋势曲线来自经服务记下的流水。 */
@RunWith(RobolectricTestRunner.class)
public class FormsFragment3Test {
    private final Context context = RuntimeEnvironment.getApplication();
    private final APIServiceManager services = APIServiceManager.getInstance();

    @After
    public void tearDown() {
        DBHelper.getInstance(context).close();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // 主线程时钟向前走，界面的布局（帧）也跟着运行
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** 当前用户日常账本里记一笔：type 0 收入，1 支出 */
    void addCharge(String id, int type, double money, Date date) {
        String uid = JZApp.getCurrentUserId();
        UserBillType bill = services.getUserBillTypeService().getUserBillTypes(context, uid, uid, type).blockingGet().get(0);
        FundAccount cash = services.getFundAccountService().getFundAccountById(context, uid, uid + "-1").blockingGet().get();
        Member me = services.getMemberService().getMemberById(context, uid + "-0").blockingGet().get();
        UserCharge charge = new UserCharge(id, uid, uid, bill.getBillId(), cash.getFundId());
        charge.setFundAccount(cash);
        charge.setMoney(money);
        charge.setDate(date);
        charge.setMemberCharges(new ArrayList<>(Collections.singletonList(new MemberCharge(charge, me, money))));
        services.getUserChargeService().addOrModifyChargeRecord(context, charge, false).blockingGet();
    }

    @Test
    public void statisticsTabShowsTheMonthFromTheDatabase() throws Exception {
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        addCharge("out-1", 1, 30, new Date());
        addCharge("out-2", 1, 12.5, new Date());
        addCharge("in-1", 0, 500, new Date());
        addCharge("out-old", 1, 99, lastMonth.getTime());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_forms).performClick();
        View root = main.findViewById(R.id.rootView);
        waitFor(() -> text(root, R.id.form_type_out_money).length() > 0 && text(root, R.id.tv_total_out).length() > 0);
        assertEquals("42.50", text(root, R.id.form_type_out_money));
        assertEquals("500.00", text(root, R.id.form_type_in_money));
        assertEquals("457.50", text(root, R.id.form_type_all_money));
        // 分类列表：表头之后是本月支出的类别
        RecyclerView pieList = root.findViewById(R.id.form_list);
        waitFor(() -> pieList.getAdapter().getItemCount() > 1);
        assertEquals("42.50", text(root, R.id.form_pie_total_money));
        // 趋势曲线：本月每天一个点
        LineChart chart = root.findViewById(R.id.chart);
        waitFor(() -> chart.getData() != null);
        assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH), chart.getData().getDataSets().get(0).getValues().size());
    }

    /** 打开首页的报表标签，等本月数据读完 */
    View openFormsTab() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_forms).performClick();
        View root = main.findViewById(R.id.rootView);
        waitFor(() -> text(root, R.id.form_type_out_money).length() > 0 && text(root, R.id.tv_total_out).length() > 0);
        return root;
    }

    @Test
    public void switchingPeriodChangesTheFigures() throws Exception {
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        addCharge("out-now", 1, 30, new Date());
        addCharge("out-old", 1, 99, lastMonth.getTime());
        View root = openFormsTab();
        assertEquals("30.00", text(root, R.id.form_type_out_money));

        root.findViewById(R.id.tab_year).performClick();
        boolean sameYear = lastMonth.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        String yearOut = sameYear ? "129.00" : "30.00";
        waitFor(() -> text(root, R.id.form_type_out_money).equals(yearOut));
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + "年", text(root, R.id.form_date_range_title));

        // 自定义：起止都选上个月那天
        root.findViewById(R.id.tab_self).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.fl_form_date_sel).getVisibility());
        for (int id : new int[]{R.id.date_start, R.id.date_end}) {
            ((android.widget.DatePicker) root.findViewById(id)).updateDate(lastMonth.get(Calendar.YEAR),
                    lastMonth.get(Calendar.MONTH), lastMonth.get(Calendar.DAY_OF_MONTH));
        }
        root.findViewById(R.id.date_sel_ok).performClick();
        waitFor(() -> text(root, R.id.form_type_out_money).equals("99.00"));
    }

    @Test
    public void sectionOrderDialogAndFundBalances() throws Exception {
        addCharge("out-now", 1, 30, new Date());
        View root = openFormsTab();
        android.widget.LinearLayout sections = root.findViewById(R.id.ll_content);
        assertEquals(R.id.ll_trend_bg, sections.getChildAt(0).getId());

        root.findViewById(R.id.tv_edit).performClick();
        com.lormevio.accounting.dialogs.DragFormDialog dialog =
                (com.lormevio.accounting.dialogs.DragFormDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getAdapter().onItemMove(0, 1);
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals(R.id.ll_category_bg, sections.getChildAt(0).getId());
        assertEquals(R.id.ll_trend_bg, sections.getChildAt(1).getId());
        // 新顺序按用户存下，下次打开报表仍是这个顺序
        View again = openFormsTab();
        assertEquals(R.id.ll_category_bg, ((android.widget.LinearLayout) again.findViewById(R.id.ll_content)).getChildAt(0).getId());

        // 筛选页列出资金账户和余额：现金记了一笔 30 的支出
        again.findViewById(R.id.ll_form_filter).performClick();
        android.content.Intent filter = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FormFilterActivity screen = Robolectric.buildActivity(FormFilterActivity.class, filter).setup().get();
        android.widget.ListView rows = screen.findViewById(R.id.list);
        boolean cashListed = false;
        for (int i = 0; i < rows.getCount(); i++) {
            cashListed |= rows.getItemAtPosition(i).toString().equals("账户：现金  -30.00");
        }
        assertTrue(cashListed);
    }

    @Test
    public void emptyBookShowsSampleMarkWithoutCrash() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_forms).performClick();
        View root = main.findViewById(R.id.rootView);
        waitFor(() -> root.findViewById(R.id.sample_data_pie_mark).getVisibility() == View.VISIBLE
                && text(root, R.id.form_type_out_money).length() > 0);
        // 没有流水时报表显示示例数据，筛选和分享按钮不可用
        assertEquals(View.INVISIBLE, root.findViewById(R.id.ll_form_filter).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.form_date_range_sel).getVisibility());
    }

    @Test
    public void categoryCurveDetailFromTheBillList() throws Exception {
        addCharge("out-1", 1, 30, new Date());
        addCharge("out-2", 1, 12.5, new Date());
        View root = openFormsTab();
        RecyclerView bills = root.findViewById(R.id.form_list_bill);
        waitFor(() -> bills.getAdapter().getItemCount() > 1 && bills.getChildCount() > 1);
        android.widget.LinearLayout types = bills.getChildAt(1).findViewById(R.id.ll_types);
        TextView category = (TextView) types.getChildAt(0);
        String name = category.getText().toString().split("  ")[0];
        assertEquals(name + "  42.50", category.getText().toString());
        category.performClick();

        android.content.Intent detail = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Form3CurveItemDetailActivity screen = Robolectric.buildActivity(Form3CurveItemDetailActivity.class, detail).setup().get();
        RecyclerView periods = screen.findViewById(R.id.form_list);
        waitFor(() -> periods.getAdapter().getItemCount() > 1 && periods.getChildCount() > 1);
        assertEquals(name + "支出", text(screen.findViewById(R.id.rootView), R.id.form_header_money));
        assertEquals("42.50", text(periods.getChildAt(1), R.id.tv_money));
        assertEquals("100.0%", text(periods.getChildAt(1), R.id.tv_percent));
    }

    @Test
    public void curveDetailGroupsAWiderPickedRangeByYear() throws Exception {
        addCharge("out-1", 1, 30, new Date());
        View root = openFormsTab();
        RecyclerView bills = root.findViewById(R.id.form_list_bill);
        waitFor(() -> bills.getAdapter().getItemCount() > 1 && bills.getChildCount() > 1);
        ((android.widget.LinearLayout) bills.getChildAt(1).findViewById(R.id.ll_types)).getChildAt(0).performClick();
        android.content.Intent detail = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Form3CurveItemDetailActivity screen = Robolectric.buildActivity(Form3CurveItemDetailActivity.class, detail).setup().get();
        RecyclerView periods = screen.findViewById(R.id.form_list);
        waitFor(() -> periods.getChildCount() > 1);
        // 本月按周分；再选从去年起到今天的区间，改按年分
        screen.findViewById(R.id.form_date_range_title).performClick();
        android.content.Intent pick = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        org.robolectric.Shadows.shadowOf(screen).receiveResult(pick, android.app.Activity.RESULT_OK, new android.content.Intent()
                .putExtra("RESULT_START_DATE", lastYear.getTimeInMillis()).putExtra("RESULT_END_DATE", System.currentTimeMillis()));
        waitFor(() -> periods.getChildCount() > 1 && text(periods.getChildAt(1), R.id.tv_date).length() == 4);
    }

    @Test
    public void curveDetailDateRangeOpensWithNoRecords() {
        Form3CurveItemDetailActivity screen = Robolectric.buildActivity(Form3CurveItemDetailActivity.class,
                Form3CurveItemDetailActivity.getStartIntent(context, false, JZApp.getCurrentUserId(), new ArrayList<>(),
                        new ArrayList<>(), new ArrayList<>(), new Date(), new Date(), 1, "餐饮", 0)).setup().get();
        // 没有流水，第一笔的日期为空：时间段从页面的起始日期选起
        screen.findViewById(R.id.form_date_range_title).performClick();
        android.content.Intent pick = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(com.lormevio.accounting.jz.setup.DataExportSegmentPickActivity.class.getName(), pick.getComponent().getClassName());
    }

    @Test
    public void bookMonthChargesStepThroughMonths() throws Exception {
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        addCharge("out-now", 1, 30, new Date());
        addCharge("in-now", 0, 500, new Date());
        addCharge("out-old", 1, 99, lastMonth.getTime());
        android.content.Intent intent = Form2BookMonthChargesActivity.getBookMonthIntent(context, JZApp.getCurrentUserId(),
                JZApp.getCurrentUser().getBooksType(), new Date(), 1);
        Form2BookMonthChargesActivity screen = Robolectric.buildActivity(Form2BookMonthChargesActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.detail_list);
        // 只列本月的支出
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("-30.00", text(list.getChildAt(0), R.id.tv_money));
        screen.findViewById(R.id.month_dec).performClick();
        waitFor(() -> list.getChildCount() == 1 && text(list.getChildAt(0), R.id.tv_money).equals("-99.00"));
        screen.findViewById(R.id.month_dec).performClick();
        waitFor(() -> screen.findViewById(R.id.empty_list).getVisibility() == View.VISIBLE);
    }
}
