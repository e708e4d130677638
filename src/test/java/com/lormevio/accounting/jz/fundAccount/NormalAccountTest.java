package com.lormevio.accounting.jz.fundAccount;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.UiWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 账户类型 → 添加普通账户（名称、余额），再编辑余额、删除；名称为空时不保存。 */
@RunWith(RobolectricTestRunner.class)
public class NormalAccountTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String uid = JZApp.getCurrentUserId();

    private FundAccount find(String name) {
        List<FundAccount> accounts = APIServiceManager.getInstance().getFundAccountService().getUserFundAccounts(app, uid).blockingGet();
        for (FundAccount account : accounts) {
            if (account.getAccountName().equals(name)) {
                return account;
            }
        }
        return null;
    }

    private double balance(FundAccount account) {
        return APIServiceManager.getInstance().getStatisticsService().getFundAccountMoney(app, uid, account.getFundId()).blockingGet();
    }

    private AddNormalAccountActivity openAddCashScreen() {
        FundAccountTypeActivity types = Robolectric.buildActivity(FundAccountTypeActivity.class,
                FundAccountTypeActivity.getStartIntent(app, null, null)).setup().get();
        ViewPager pager = types.findViewById(R.id.vp_fi);
        ExpandableListView assets = (ExpandableListView) pager.getChildAt(0);
        UiWait.until(() -> assets.getExpandableListAdapter().getGroupCount() > 0);
        assertEquals("现金", ((FundAccount) assets.getExpandableListAdapter().getGroup(0)).getAccountName());
        assets.performItemClick(null, 0, 0);
        Intent next = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(AddNormalAccountActivity.class, next).setup().get();
    }

    @Test
    public void addEditDeleteCashAccount() {
        // 新用户已有 10 个账户，非会员不能再建：会员用户由测试设定
        JZApp.getCurrentUser().setUserVipType(2);
        AddNormalAccountActivity add = openAddCashScreen();
        ((EditText) add.findViewById(R.id.account_name)).setText("零钱罐");
        ((EditText) add.findViewById(R.id.account_money)).setText("88.5");
        add.findViewById(R.id.account_add).performClick();
        UiWait.until(add::isFinishing);
        FundAccount saved = find("零钱罐");
        assertEquals("1", saved.getParent().getFundId());
        assertEquals(88.5, balance(saved), 0.001);

        AddNormalAccountActivity edit = Robolectric.buildActivity(AddNormalAccountActivity.class,
                AddNormalAccountActivity.getStartIntent(app, saved, null)).setup().get();
        EditText money = edit.findViewById(R.id.account_money);
        UiWait.until(() -> money.getHint().toString().equals("88.50"));
        money.setText("100");
        edit.findViewById(R.id.account_add).performClick();
        UiWait.until(edit::isFinishing);
        assertEquals(100, balance(saved), 0.001);

        AddNormalAccountActivity delete = Robolectric.buildActivity(AddNormalAccountActivity.class,
                AddNormalAccountActivity.getStartIntent(app, find("零钱罐"), null)).setup().get();
        delete.findViewById(R.id.account_delete).performClick();
        UiWait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        UiWait.until(() -> find("零钱罐") == null);
    }

    @Test
    public void editSavedBeforeBalanceLoadsKeepsBalance() throws Exception {
        // 余额还没读出（数据库线程忙）时就点保存：余额栏空着，账户余额不变
        FundAccount cash = find("现金");
        double before = balance(cash);
        CountDownLatch busy = new CountDownLatch(1);
        JZApp.workerScheduler().scheduleDirect(() -> {
            try {
                busy.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        AddNormalAccountActivity edit = Robolectric.buildActivity(AddNormalAccountActivity.class,
                AddNormalAccountActivity.getStartIntent(app, cash, null)).setup().get();
        edit.findViewById(R.id.account_add).performClick();
        busy.countDown();
        UiWait.until(edit::isFinishing);
        assertEquals(before, balance(cash), 0.001);
    }

    @Test
    public void nonVipCapShowsVipPrompt() {
        JZApp.getCurrentUser().setUserVipType(0);
        AddNormalAccountActivity add = openAddCashScreen();
        ((EditText) add.findViewById(R.id.account_name)).setText("第十一个");
        ((EditText) add.findViewById(R.id.account_money)).setText("1");
        UiWait.until(() -> {
            add.findViewById(R.id.account_add).performClick();
            return ShadowDialog.getLatestDialog() != null;
        });
        assertEquals("创建账户失败", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.open_vip).isShown());
        assertEquals(null, find("第十一个"));
    }

    @Test
    public void emptyNameSavesNothing() {
        AddNormalAccountActivity add = openAddCashScreen();
        ((EditText) add.findViewById(R.id.account_money)).setText("5");
        add.findViewById(R.id.account_add).performClick();
        assertEquals("账户名不可为空", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        int before = APIServiceManager.getInstance().getFundAccountService().getUserFundAccounts(app, uid).blockingGet().size();
        assertTrue(before > 0);
        assertEquals(before, APIServiceManager.getInstance().getFundAccountService().getUserFundAccounts(app, uid).blockingGet().size());
    }
}
