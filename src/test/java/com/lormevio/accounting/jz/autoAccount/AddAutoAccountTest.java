package com.lormevio.accounting.jz.autoAccount;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jz.belnorex.R;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.UiWait;
import com.lormevio.accounting.utils.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** 周期记账：填金额保存，按周期（默认每天、从今天起）存下一条周期记账；金额为空时不保存。 */
@RunWith(RobolectricTestRunner.class)
public class AddAutoAccountTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private AddAutoAccountActivity open() {
        AddAutoAccountActivity add = Robolectric.buildActivity(AddAutoAccountActivity.class,
                new Intent(app, AddAutoAccountActivity.class)).setup().get();
        UiWait.until(() -> ((TextView) add.findViewById(R.id.tv_account)).length() > 0
                && ((TextView) add.findViewById(R.id.tv_category)).length() > 0);
        return add;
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
}
