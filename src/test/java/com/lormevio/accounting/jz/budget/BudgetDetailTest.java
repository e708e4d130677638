package com.lormevio.accounting.jz.budget;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.db.MemberCharge;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.jz.FormBillFlowActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.UiWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 预算详情：本月总预算 1000，本月花了 200，显示预算、已花、剩余和距结算日的天数；添加本月预算后打开它的详情。 */
@RunWith(RobolectricTestRunner.class)
public class BudgetDetailTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** 当前用户当前账本的本月预算 b1：1 号到月底，1000 元（还没保存） */
    public static Budget monthBudget() {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.DAY_OF_MONTH, 1);
        Calendar end = Calendar.getInstance();
        end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
        Budget budget = new Budget("b1");
        budget.setUserId(JZApp.getCurrentUserId());
        budget.setType(1);
        budget.setBudgetMoney(1000);
        budget.setStartDate(start.getTime());
        budget.setEndDate(end.getTime());
        budget.setBooksType(new BooksType(JZApp.getCurrentUser().getBooksType().getBooksId()));
        return budget;
    }

    @Test
    public void detailShowsBudgetAgainstMonthSpending() {
        APIServiceManager services = APIServiceManager.getInstance();
        String uid = JZApp.getCurrentUserId();
        String booksId = JZApp.getCurrentUser().getBooksType().getBooksId();
        Budget budget = monthBudget();
        budget.setBillType(BudgetDetailActivity.ALL_BUDGET);
        budget.setState(1);
        services.getBudgetService().addOrModifyBudget(app, budget).blockingGet();

        FundAccount fund = services.getFundAccountService().getUserFundAccounts(app, uid).blockingGet().get(0);
        String billId = services.getUserBillTypeService().getUserBillTypes(app, uid, booksId, 1).blockingGet().get(0).getBillId();
        UserCharge charge = new UserCharge("c1", uid, booksId, billId, fund.getFundId());
        charge.setMoney(200);
        charge.setDate(Calendar.getInstance().getTime());
        charge.setMemberCharges(new ArrayList<>(Collections.singletonList(new MemberCharge(charge, new Member(uid + "-0"), 200))));
        services.getUserChargeService().addOrModifyChargeRecord(app, charge, false).blockingGet();

        BudgetDetailActivity detail = Robolectric.buildActivity(BudgetDetailActivity.class,
                BudgetDetailActivity.getStartIntent(app, "b1")).setup().get();
        // 有花费时预算数字在花费列表的表头里
        ListView spendList = detail.findViewById(R.id.spend_list);
        UiWait.until(() -> "已花:200.00".equals(((TextView) spendList.findViewById(R.id.total_already_spend)).getText().toString()));
        assertEquals("1,000.00", ((TextView) detail.findViewById(R.id.total_budget)).getText().toString());
        assertEquals("800.00", ((TextView) spendList.findViewById(R.id.head_money)).getText().toString());
        Calendar today = Calendar.getInstance();
        int daysLeft = today.getActualMaximum(Calendar.DAY_OF_MONTH) - today.get(Calendar.DAY_OF_MONTH);
        assertEquals(daysLeft + "天", ((TextView) detail.findViewById(R.id.remain_day)).getText().toString());
    }

    @Test
    public void categoryFlowListsTheCurrentBookOnly() {
        APIServiceManager services = APIServiceManager.getInstance();
        String uid = JZApp.getCurrentUserId();
        String booksId = JZApp.getCurrentUser().getBooksType().getBooksId();
        FundAccount fund = services.getFundAccountService().getUserFundAccounts(app, uid).blockingGet().get(0);
        String billId = services.getUserBillTypeService().getUserBillTypes(app, uid, booksId, 1).blockingGet().get(0).getBillId();
        // 同一类别在当前账本和另一个账本各记一笔，预算详情按当前账本打开类别流水
        for (String book : new String[]{booksId, "book-2"}) {
            UserCharge charge = new UserCharge("c-" + book, uid, book, billId, fund.getFundId());
            charge.setMoney(200);
            charge.setDate(Calendar.getInstance().getTime());
            charge.setMemberCharges(new ArrayList<>(Collections.singletonList(new MemberCharge(charge, new Member(uid + "-0"), 200))));
            services.getUserChargeService().addOrModifyChargeRecord(app, charge, false).blockingGet();
        }
        FormBillFlowActivity flow = Robolectric.buildActivity(FormBillFlowActivity.class, FormBillFlowActivity.getStartIntent(app,
                "餐饮", billId, 3, monthBudget().getStartDate(), new Date(), false, false, null)).setup().get();
        ListView list = flow.findViewById(R.id.list);
        UiWait.until(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void addingMonthBudgetOpensItsDetail() {
        AddBudgetActivity add = Robolectric.buildActivity(AddBudgetActivity.class,
                new Intent(app, AddBudgetActivity.class)).setup().get();
        UiWait.until(() -> "添加预算".equals(add.getTitle().toString()));
        ((EditText) add.findViewById(R.id.budget_money)).setText("500");
        add.findViewById(R.id.ok).performClick();
        UiWait.until(add::isFinishing);
        BudgetDetailActivity detail = Robolectric.buildActivity(BudgetDetailActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        UiWait.until(() -> "500.00".equals(((TextView) detail.findViewById(R.id.total_budget)).getText().toString()));
        Calendar end = Calendar.getInstance();
        int daysLeft = end.getActualMaximum(Calendar.DAY_OF_MONTH) - end.get(Calendar.DAY_OF_MONTH);
        assertEquals(daysLeft + "天", ((TextView) detail.findViewById(R.id.remain_day)).getText().toString());
    }
}
