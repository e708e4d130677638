package com.lormevio.accounting.jz.fundAccount;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.data.fundsdata.FundAccountLeftMoney;
import com.lormevio.accounting.data.MonthTotalData;
import com.lormevio.accounting.db.BillDateModifyHistory;
import com.lormevio.accounting.db.CreditExtra;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.dialogs.NumKeyboardDialog;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.MainActivity;
import com.lormevio.accounting.jz.UiWait;
import com.lormevio.accounting.utils.DateUtil;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 信用卡：资产页点卡进入详情（余额、可用额度、账单日），选一期账单从现金账户还款，两边余额随之变动，账单的已还与待还随之更新。 */
@RunWith(RobolectricTestRunner.class)
public class CreditAccountTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String uid = JZApp.getCurrentUserId();

    private double balance(String fundId) {
        return APIServiceManager.getInstance().getStatisticsService().getFundAccountMoney(app, uid, fundId).blockingGet();
    }

    @Test
    public void detailShowsCardAndRepaymentMovesMoney() throws Exception {
        JZApp.getCurrentUser().setUserVipType(2);
        FundAccount parent = null;
        for (FundAccount type : APIServiceManager.getInstance().getFundAccountService().getParentFundAccounts(app, "1").blockingGet()) {
            if ("3".equals(type.getFundId())) {
                parent = type;
            }
        }
        AddCreditAccountActivity add = Robolectric.buildActivity(AddCreditAccountActivity.class,
                AddCreditAccountActivity.getStartIntent(app, null, parent)).setup().get();
        ((EditText) add.findViewById(R.id.account_name)).setText("招行卡");
        ((EditText) add.findViewById(R.id.account_quota)).setText("5000");
        ((EditText) add.findViewById(R.id.account_money)).setText("-1200");
        add.findViewById(R.id.account_add).performClick();
        UiWait.until(add::isFinishing);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra(MainActivity.EXTRA_FRAGMENT, "FundFragment")).setup().get();
        ListView accounts = main.findViewById(R.id.account_list);
        UiWait.until(() -> position(accounts, "招行卡") >= 0);
        FundAccountLeftMoney card = (FundAccountLeftMoney) accounts.getAdapter().getItem(position(accounts, "招行卡"));
        accounts.performItemClick(null, position(accounts, "招行卡"), 0);
        UiWait.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        CreditAccountDetailActivity detail = Robolectric.buildActivity(CreditAccountDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        UiWait.until(() -> detail.findViewById(R.id.total_money) != null
                && "-1,200.00".equals(((TextView) detail.findViewById(R.id.total_money)).getText().toString()));
        assertEquals("账户欠款", ((TextView) detail.findViewById(R.id.total_desc)).getText().toString());
        assertEquals("3,800.00", ((TextView) detail.findViewById(R.id.fund_item_1_val)).getText().toString());
        assertEquals("每月20日", ((TextView) detail.findViewById(R.id.fund_item_3_val)).getText().toString());

        detail.findViewById(R.id.btn_repay).performClick();
        CreditBillListActivity bills = Robolectric.buildActivity(CreditBillListActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView billList = bills.findViewById(R.id.list);
        UiWait.until(() -> billList.getAdapter().getCount() > 0);
        assertEquals("已还 0.00", billText(billList, R.id.tv_charge_info));
        billList.performItemClick(null, 0, 0);
        CreditRefundActivity refund = Robolectric.buildActivity(CreditRefundActivity.class,
                shadowOf(bills).getNextStartedActivity()).setup().get();
        UiWait.until(() -> ((TextView) refund.findViewById(R.id.date)).length() > 0
                && ((TextView) refund.findViewById(R.id.account_type_name)).length() > 0);
        String sourceName = ((TextView) refund.findViewById(R.id.account_type_name)).getText().toString();
        String sourceId = null;
        for (FundAccount account : APIServiceManager.getInstance().getFundAccountService().getUserFundAccounts(app, uid).blockingGet()) {
            if (account.getAccountName().equals(sourceName)) {
                sourceId = account.getFundId();
            }
        }
        double sourceBefore = balance(sourceId);
        ((EditText) refund.findViewById(R.id.money)).setText("200");
        refund.findViewById(R.id.ok).performClick();
        UiWait.until(refund::isFinishing);

        assertEquals(-1000, balance(card.getFundId()), 0.001);
        assertEquals(sourceBefore - 200, balance(sourceId), 0.001);
        assertEquals(1, DBHelper.getInstance(app).getUserChargeDao().queryRawValue(
                "select count(*) from bk_credit_repayment where ccardid = ? and repaymentmoney = 200", card.getFundId()));

        // 还款后本期账单：已还 200，待还 1000，详情的账单行、账单列表和重开的还款页一致
        ExpandableListView months = detail.findViewById(R.id.account_list);
        UiWait.until(() -> months.getExpandableListAdapter().getGroupCount() > 0 && "待还 1000.00".equals(((TextView) months
                .getExpandableListAdapter().getGroupView(0, false, null, months).findViewById(R.id.bill_money)).getText().toString()));
        detail.findViewById(R.id.btn_repay).performClick();
        CreditBillListActivity billsAfter = Robolectric.buildActivity(CreditBillListActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView afterList = billsAfter.findViewById(R.id.list);
        UiWait.until(() -> afterList.getAdapter().getCount() > 0);
        assertEquals("已还 200.00", billText(afterList, R.id.tv_charge_info));
        assertEquals("1000.00", billText(afterList, R.id.tv_charge_money));
        afterList.performItemClick(null, 0, 0);
        CreditRefundActivity refundAgain = Robolectric.buildActivity(CreditRefundActivity.class,
                shadowOf(billsAfter).getNextStartedActivity()).setup().get();
        assertEquals("1000.00", ((EditText) refundAgain.findViewById(R.id.money)).getText().toString());
    }

    @Test
    public void editingTheBillAmountStartsFromTheShownBillAndSetsIt() throws Exception {
        CreditExtra credit = creditCard("credit-1");
        credit.setBillDate(20);
        APIServiceManager.getInstance().getCreditService().addOrModifyCredit(app, credit, null, -1200).blockingGet();
        CreditAccountDetailActivity detail = Robolectric.buildActivity(CreditAccountDetailActivity.class,
                CreditAccountDetailActivity.getStartIntent(app, "credit-1")).setup().get();
        UiWait.until(() -> "待还 1200.00".equals(monthBill(detail)));

        ExpandableListView months = detail.findViewById(R.id.account_list);
        months.getExpandableListAdapter().getGroupView(0, false, null, months).findViewById(R.id.bill_money).performClick();
        UiWait.until(() -> ShadowDialog.getLatestDialog() instanceof NumKeyboardDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("1200.00", ((EditText) dialog.findViewById(R.id.money)).getText().toString());
        ((EditText) dialog.findViewById(R.id.money)).setText("1500");
        dialog.findViewById(R.id.ok).performClick();
        UiWait.until(() -> "待还 1500.00".equals(monthBill(detail)));
        assertEquals(-1500, balance("credit-1"), 0.001);
    }

    @Test
    public void repayDateFollowsTheLatestBillDateChange() throws Exception {
        // 账单日改过两次（6 个月前起 3/23 日，5 个月前起 5/25 日），3 个月前那期账单按最后一次的还款日 25 日还
        CreditExtra credit = creditCard("credit-2");
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, -6);
        String[] starts = {"1970-01", DateUtil.formatDate(month.getTime(), "yyyy-MM"), null};
        month.add(Calendar.MONTH, 1);
        starts[2] = DateUtil.formatDate(month.getTime(), "yyyy-MM");
        int[][] days = {{20, 10}, {3, 23}, {5, 25}};
        for (int i = 0; i < starts.length; i++) {
            credit.setBillDate(days[i][0]);
            credit.setPaymentDueDate(days[i][1]);
            BillDateModifyHistory history = new BillDateModifyHistory();
            history.setStartMonth(starts[i]);
            history.setBillDate(days[i][0]);
            history.setPayDate(days[i][1]);
            APIServiceManager.getInstance().getCreditService().addOrModifyCredit(app, credit, history, i == 0 ? -1200 : 0).blockingGet();
        }
        month.add(Calendar.MONTH, 2);
        FundAccount card = APIServiceManager.getInstance().getFundAccountService().getFundAccountById(app, uid, "credit-2").blockingGet().opGet();
        CreditRefundActivity refund = Robolectric.buildActivity(CreditRefundActivity.class, CreditRefundActivity.getStartIntent(app,
                new MonthTotalData(DateUtil.formatDate(month.getTime())), card, null)).setup().get();
        month.set(Calendar.DAY_OF_MONTH, 25);
        assertEquals(DateUtil.formatDate(month.getTime()), ((TextView) refund.findViewById(R.id.date)).getText().toString());
    }

    private CreditExtra creditCard(String fundId) {
        CreditExtra credit = new CreditExtra(new FundAccount(fundId, "招行卡", "", "ft_creditcard", "color_ft_creditcard",
                new FundAccount("3"), uid, "#5a98de", 1));
        credit.setUserId(uid);
        credit.setQuota(5000);
        return credit;
    }

    private static String monthBill(CreditAccountDetailActivity detail) {
        ExpandableListView months = detail.findViewById(R.id.account_list);
        if (months == null || months.getExpandableListAdapter() == null || months.getExpandableListAdapter().getGroupCount() == 0) {
            return null;
        }
        return ((TextView) months.getExpandableListAdapter().getGroupView(0, false, null, months)
                .findViewById(R.id.bill_money)).getText().toString();
    }

    private static String billText(ListView bills, int id) {
        return ((TextView) bills.getAdapter().getView(0, null, bills).findViewById(id)).getText().toString();
    }

    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((FundAccountLeftMoney) list.getAdapter().getItem(i)).getAccountName().equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
