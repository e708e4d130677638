package com.lormevio.accounting.jz.setup;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.course.utils.ExtensionMethodKt;
import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.dialogs.JZAlertDialog;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.MineFragmentTest;
import com.lormevio.accounting.jz.UiWait;
import com.lormevio.accounting.jz.budget.BudgetDetailTest;
import com.lormevio.accounting.net.BackendStandIn;
import com.lormevio.accounting.net.data.UserSwitchData;
import com.lormevio.accounting.ui.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 快捷开关（功能中心进入）：会员把账单起始日改为 10 日，存到后端替身和本机，月预算的结算日随之变更；简版报表开关存进特权设置。 */
@RunWith(RobolectricTestRunner.class)
public class QuickSwitchActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;

    @After
    public void tearDown() {
        backend.close();
        DBHelper.getInstance(app).close();
    }

    @Test
    public void billStartDayAndMonthBudgetAndSwitchAreSaved() throws Exception {
        backend = new BackendStandIn("{" + MineFragmentTest.USERS + "}");
        MineFragmentTest.login(app);
        JZApp.getCurrentUser().setUserVipType(1);
        String uid = JZApp.getCurrentUserId();
        APIServiceManager.getInstance().getBudgetService().addOrModifyBudget(app, BudgetDetailTest.monthBudget()).blockingGet();

        AccountSceneActivity scene = Robolectric.buildActivity(AccountSceneActivity.class).setup().get();
        ((RecyclerView) scene.findViewById(R.id.mRecyclerView1)).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(scene).getNextStartedActivity();
        assertEquals(QuickSwitchActivity.class.getName(), next.getComponent().getClassName());
        QuickSwitchActivity quick = Robolectric.buildActivity(QuickSwitchActivity.class, next).setup().get();

        quick.findViewById(R.id.rl_bill_date).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.wheel_1)).setCurrentPos("10", false);
        picker.findViewById(R.id.tv_ok).performClick();
        UiWait.until(() -> ShadowDialog.getLatestDialog() instanceof JZAlertDialog);
        assertEquals(10, JZApp.getUserSwitchDataForCurrentUser().getBillStartDate());
        ShadowDialog.getLatestDialog().findViewById(R.id.jz_alert_positive).performClick();
        List<Date> billMonth = ExtensionMethodKt.getBillStartDateStartEnd(new Date());
        UiWait.until(() -> billMonth.get(0).equals(queryBudget().getStartDate()));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        assertEquals(day.format(billMonth.get(1)), day.format(queryBudget().getEndDate()));

        SwitchCompat form = quick.findViewById(R.id.switch_form);
        UiWait.until(() -> !form.isChecked());
        form.performClick();
        UiWait.until(() -> APIServiceManager.getInstance().getPrivilegeConfigService().getUserPrivilegeConfig(app, uid)
                .blockingGet().get().getFormType() == 1);
    }

    @Test
    public void billMonthOfTheLastDayOfFebruaryWithStartDay31ContainsThatDay() throws Exception {
        backend = new BackendStandIn();
        UserSwitchData data = JZApp.getUserSwitchDataForCurrentUser();
        data.setBillStartDate(31);
        JZApp.setUserSwitchData(data);
        Calendar day = Calendar.getInstance();
        day.set(2027, Calendar.FEBRUARY, 28, 12, 0, 0);
        List<Date> billMonth = ExtensionMethodKt.getBillStartDateStartEnd(day.getTime());
        assertTrue(!billMonth.get(0).after(day.getTime()) && billMonth.get(1).after(day.getTime()));
    }

    @Test
    public void switchWhoseSaveFailsClosesTheProgressDialog() throws Exception {
        backend = new BackendStandIn();
        JZApp.getCurrentUser().setUserVipType(1);
        DBHelper.getInstance(app).getUserDao().executeRaw(
                "create trigger disk_full before insert on bk_privilege_config begin select raise(abort, 'disk full'); end");
        QuickSwitchActivity quick = Robolectric.buildActivity(QuickSwitchActivity.class).setup().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        UiWait.until(() -> !progress.isShowing());
        quick.findViewById(R.id.switch_form).performClick();
        assertTrue(progress.isShowing());
        UiWait.until(() -> !progress.isShowing());
    }

    @Test
    public void privilegeConfigThatFailsToLoadIsHandledByTheScreen() throws Exception {
        backend = new BackendStandIn();
        DBHelper.getInstance(app).getUserDao().executeRaw("drop table bk_privilege_config");
        Robolectric.buildActivity(QuickSwitchActivity.class).setup();
        Dialog progress = ShadowDialog.getLatestDialog();
        // 数据库线程按序执行：分类整理的进度框关掉时，读特权设置已经回过结果
        UiWait.until(() -> !progress.isShowing());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(String.valueOf(item.throwable), "undelivered error".equals(item.msg));
        }
    }

    @Test
    public void categoryClassifyThatFailsClosesTheProgressDialog() throws Exception {
        backend = new BackendStandIn();
        DBHelper.getInstance(app).getUserDao().executeRaw("drop table bk_bill_relation");
        Robolectric.buildActivity(QuickSwitchActivity.class).setup();
        Dialog progress = ShadowDialog.getLatestDialog();
        UiWait.until(() -> !progress.isShowing());
    }

    private Budget queryBudget() {
        try {
            return DBHelper.getInstance(app).getBudgetDao().queryForId("b1");
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }
}
