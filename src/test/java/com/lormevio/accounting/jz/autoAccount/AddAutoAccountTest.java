package com.lormevio.accounting.jz.autoAccount;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jz.belnorex.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.UserBillType;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.dialogs.AccountBooksDialog;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.UiWait;
import com.lormevio.accounting.utils.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** 周期记账：填金额保存，按周期（默认每天、从今天起）存下一条周期记账；金额为空时不保存；列表页添加、编辑、删除。 */
@RunWith(RobolectricTestRunner.class)
public class AddAutoAccountTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private AddAutoAccountActivity open() {
        return form(new Intent(app, AddAutoAccountActivity.class));
    }

    private long configs() throws Exception {
        return DBHelper.getInstance(app).getUserChargeDao().queryRawValue(
                "select count(*) from bk_charge_period_config where cuserid = ? and imoney = 30 and icycle = 0 and cbilldate = ?",
                JZApp.getCurrentUserId(), DateUtil.formatDate(Calendar.getInstance().getTime()));
    }

    @Test
    public void savingCreatesDailyRecurringRecord() throws Exception {
        AddAutoAccountActivity add = open();
        assertEquals("每天", ((TextView) add.findViewById(R.id.tv_cycle)).getText().toString());
        assertEquals("下笔将在" + DateUtil.formatDate(Calendar.getInstance().getTime(), "yyyy年MM月dd日") + "自动生成",
                ((TextView) add.findViewById(R.id.start_date_hint)).getText().toString());
        ((EditText) add.findViewById(R.id.et_money)).setText("30");
        add.findViewById(R.id.save_auto_account).performClick();
        UiWait.until(add::isFinishing);
        assertEquals(1, configs());
    }

    @Test
    public void emptyMoneySavesNothing() throws Exception {
        AddAutoAccountActivity add = open();
        add.findViewById(R.id.save_auto_account).performClick();
        assertEquals("请输入有效金额", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(0, configs());
    }

    @Test
    public void listAddsEditsAndDeletesRecurringRecord() throws Exception {
        AutoAccountConfigActivity list = Robolectric.buildActivity(AutoAccountConfigActivity.class).setup().get();
        ListView listView = list.findViewById(R.id.auto_config_list);
        list.findViewById(R.id.add_auto_config).performClick();
        AddAutoAccountActivity add = form(shadowOf(list).getNextStartedActivity());
        ((EditText) add.findViewById(R.id.et_money)).setText("30");
        add.findViewById(R.id.save_auto_account).performClick();
        UiWait.until(() -> listView.getAdapter().getCount() == 1);

        listView.performItemClick(null, 0, 0);
        AddAutoAccountActivity edit = form(shadowOf(list).getNextStartedActivity());
        assertEquals("编辑周期记账", edit.getTitle().toString());
        ((EditText) edit.findViewById(R.id.et_money)).setText("45");
        edit.findViewById(R.id.save_auto_account).performClick();
        UiWait.until(edit::isFinishing);
        assertEquals(1L, DBHelper.getInstance(app).getUserChargeDao().queryRawValue(
                "select count(*) from bk_charge_period_config where cuserid = ? and imoney = 45 and operatortype = 1", JZApp.getCurrentUserId()));

        listView.performItemClick(null, 0, 0);
        AddAutoAccountActivity delete = form(shadowOf(list).getNextStartedActivity());
        delete.findViewById(R.id.delete_auto_config).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jz_alert_positive).performClick();
        UiWait.until(() -> listView.getAdapter().getCount() == 0);
        assertEquals(1L, DBHelper.getInstance(app).getUserChargeDao().queryRawValue(
                "select count(*) from bk_charge_period_config where cuserid = ? and operatortype = 2", JZApp.getCurrentUserId()));
    }

    @Test
    public void incomeRecordKeepsIncomeCategoriesWhenBookChanges() throws Exception {
        String uid = JZApp.getCurrentUserId();
        String booksId = JZApp.getCurrentUser().getBooksType().getBooksId();
        BooksType travel = new BooksType("travel-book", "旅行账本", 1, "#529ecc", 1);
        travel.setUserId(uid);
        APIServiceManager services = APIServiceManager.getInstance();
        services.getBooksTypeService().addOrModifyUserBooksType(app, travel, 0).blockingGet();
        UserBillType picked = services.getUserBillTypeService().getUserBillTypes(app, uid, booksId, 0).blockingGet().get(1);
        UserCharge income = new UserCharge("c1", uid, booksId, picked.getBillId(), null);
        income.setUserBillType(picked);
        income.setMoney(30);
        income.setDate(Calendar.getInstance().getTime());
        AddAutoAccountActivity add = form(AddAutoAccountActivity.getStartIntentByCharge(app, income, null));
        TextView category = add.findViewById(R.id.tv_category);
        assertEquals(picked.getName(), category.getText().toString());

        // 换到旅行账本（排在最后）：类别换成它的第一个收入类别
        add.findViewById(R.id.books_type).performClick();
        UiWait.until(() -> ShadowDialog.getLatestDialog() instanceof AccountBooksDialog);
        ListView books = ShadowDialog.getLatestDialog().findViewById(R.id.cycle_list);
        books.performItemClick(null, books.getCount() - 1, 0);
        UiWait.until(() -> !picked.getName().contentEquals(category.getText()));
        assertEquals("收入", ((TextView) add.findViewById(R.id.tv_in_out_type)).getText().toString());
        assertEquals(services.getUserBillTypeService().getUserBillTypes(app, uid, "travel-book", 0).blockingGet().get(0).getName(),
                category.getText().toString());
    }

    private AddAutoAccountActivity form(Intent intent) {
        AddAutoAccountActivity form = Robolectric.buildActivity(AddAutoAccountActivity.class, intent).setup().get();
        UiWait.until(() -> ((TextView) form.findViewById(R.id.tv_account)).length() > 0
                && ((TextView) form.findViewById(R.id.tv_category)).length() > 0);
        return form;
    }
}
