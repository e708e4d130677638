package com.lormevio.accounting.jz;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.db.DBHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 明细标签：用记一笔页面记一笔支出和一笔收入，出现在列表和本月收支里；修改一笔，删除一笔。 */
@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {

    @After
    public void tearDown() {
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    /** 等数据库线程做完，主线程收到结果 */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        UiWait.until(done);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 从 intent 打开记一笔页面，填上金额，（可选）选收入，保存 */
    public static AddRecordActivity record(Intent intent, String money, boolean income) throws InterruptedException {
        AddRecordActivity add = Robolectric.buildActivity(AddRecordActivity.class, intent).setup().get();
        waitFor(() -> add.<android.widget.Spinner>findViewById(R.id.sp_fund_account).getCount() > 0
                && add.<android.widget.Spinner>findViewById(R.id.sp_bill_type).getCount() > 0);
        if (income) {
            add.findViewById(R.id.rb_in).performClick();
            waitFor(() -> add.<android.widget.Spinner>findViewById(R.id.sp_bill_type).getCount() > 0);
        }
        if (money != null) {
            ((EditText) add.findViewById(R.id.et_money)).setText(money);
        }
        add.findViewById(R.id.btn_save_record).performClick();
        return add;
    }

    @Test
    public void addEditDeleteRecordsInDetailTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.account_list);
        waitFor(() -> text(main, R.id.tv_month_out).length() > 0);
        assertEquals("本月支出 0.00", text(main, R.id.tv_month_out));

        main.findViewById(R.id.add_record).performClick();
        Intent addIntent = shadowOf(main).getNextStartedActivity();
        // 没填金额的一笔不保存
        AddRecordActivity empty = record(addIntent, null, false);
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        assertTrue(!empty.isFinishing());

        AddRecordActivity out = record(addIntent, "25.5", false);
        waitFor(out::isFinishing);
        AddRecordActivity in = record(addIntent, "100", true);
        waitFor(in::isFinishing);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && text(main, R.id.tv_month_in).endsWith("100.00"));
        assertEquals("本月支出 25.50", text(main, R.id.tv_month_out));
        assertEquals("本月收入 100.00", text(main, R.id.tv_month_in));

        // 点一笔修改：新的在前，第一行是收入
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        AddRecordActivity edit = Robolectric.buildActivity(AddRecordActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> text(edit, R.id.et_money).equals("100.00") && edit.<android.widget.Spinner>findViewById(R.id.sp_bill_type).getCount() > 0);
        assertTrue(((android.widget.RadioButton) edit.findViewById(R.id.rb_in)).isChecked());
        ((EditText) edit.findViewById(R.id.et_money)).setText("80");
        edit.findViewById(R.id.btn_save_record).performClick();
        waitFor(() -> text(main, R.id.tv_month_in).equals("本月收入 80.00"));
        assertEquals(2, list.getAdapter().getItemCount());

        // 删除那笔支出
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(1).performClick();
        AddRecordActivity delete = Robolectric.buildActivity(AddRecordActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> text(delete, R.id.et_money).equals("25.50"));
        delete.findViewById(R.id.btn_delete_record).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("本月支出 0.00", text(main, R.id.tv_month_out));
    }
}
