package com.lormevio.accounting.jz.houseLoan;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.UiWait;
import com.lormevio.accounting.net.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 车贷账户：非会员满 10 个账户时弹出开通会员；会员经后端替身建账户，并生成全部还款计划；编辑时显示年和期数。 */
@RunWith(RobolectricTestRunner.class)
public class CarLoanTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void addCarLoanBuildsRepaymentSchedule() throws Exception {
        String uid = JZApp.getCurrentUserId();
        FundAccount parent = null;
        for (FundAccount type : APIServiceManager.getInstance().getFundAccountService().getParentFundAccounts(app, "1").blockingGet()) {
            if (FundAccount.isHouseLoanAccount(type.getFundId())) {
                parent = type;
            }
        }
        try (BackendStandIn backend = new BackendStandIn()) {
            JZApp.getCurrentUser().setUserVipType(0);
            AddCarLoanActivity add = Robolectric.buildActivity(AddCarLoanActivity.class,
                    AddCarLoanActivity.getStartIntent(app, null, parent)).setup().get();
            ((EditText) add.findViewById(R.id.account_name)).setText("车贷");
            ((EditText) add.findViewById(R.id.account_balance)).setText("100000");
            ((EditText) add.findViewById(R.id.et_business_limit)).setText("100000");
            ((EditText) add.findViewById(R.id.et_business_rate)).setText("4.9");
            ((EditText) add.findViewById(R.id.et_first_repayment_money)).setText("3000");
            UiWait.until(() -> {
                add.findViewById(R.id.account_add).performClick();
                return ShadowDialog.getLatestDialog() != null;
            });
            assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.open_vip).isShown());

            JZApp.getCurrentUser().setUserVipType(2);
            add.findViewById(R.id.account_add).performClick();
            UiWait.until(add::isFinishing);
        }
        assertEquals(1, DBHelper.getInstance(app).getUserChargeDao().queryRawValue(
                "select count(*) from bk_fund_info where cuserid = ? and cacctname = '车贷' and cparent = '29'", uid));
        assertEquals(36, DBHelper.getInstance(app).getUserChargeDao().queryRawValue(
                "select count(*) from bk_house_loan_repayment where cuserid = ?", uid));

        // 编辑时贷款期限按年和期数显示
        String fundId = DBHelper.getInstance(app).getUserChargeDao().queryRaw(
                "select cfundid from bk_fund_info where cuserid = ? and cacctname = '车贷'", uid).getFirstResult()[0];
        FundAccount loan = APIServiceManager.getInstance().getFundAccountService().getFundAccountById(app, uid, fundId).blockingGet().opGet();
        AddCarLoanActivity edit = Robolectric.buildActivity(AddCarLoanActivity.class,
                AddCarLoanActivity.getStartIntent(app, loan, null)).setup().get();
        TextView deadline = edit.findViewById(R.id.tv_loan_deadline);
        UiWait.until(() -> deadline.getText().toString().contains("/"));
        assertEquals("3年/36期", deadline.getText().toString());
    }
}
