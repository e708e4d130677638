package com.lormevio.accounting.jz;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 转账：资产页进入添加转账，一次性转账在两个账户间移动金额；每天的周期转账保存后生成今天的一笔。 */
@RunWith(RobolectricTestRunner.class)
public class FundTransferTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String uid = JZApp.getCurrentUserId();

    private double balance(FundAccount account) {
        return APIServiceManager.getInstance().getStatisticsService().getFundAccountMoney(app, uid, account.getFundId()).blockingGet();
    }

    private AddFundTransferActivity openTransferScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra(MainActivity.EXTRA_FRAGMENT, "FundFragment")).setup().get();
        main.findViewById(R.id.account_transfer).performClick();
        AddFundTransferActivity transfer = Robolectric.buildActivity(AddFundTransferActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        UiWait.until(() -> ((TextView) transfer.findViewById(R.id.account_in_name)).getText().length() > 0);
        return transfer;
    }

    @Test
    public void transferMovesMoneyBetweenAccounts() {
        List<FundAccount> accounts = APIServiceManager.getInstance().getFundAccountService().getUserFundAccounts(app, uid).blockingGet();
        double outBefore = balance(accounts.get(0));
        double inBefore = balance(accounts.get(1));
        AddFundTransferActivity transfer = openTransferScreen();
        assertEquals(accounts.get(0).getAccountName(), ((TextView) transfer.findViewById(R.id.account_out_name)).getText().toString());
        ((EditText) transfer.findViewById(R.id.transfer_money)).setText("50");
        transfer.findViewById(R.id.transfer_ok).performClick();
        UiWait.until(transfer::isFinishing);
        assertEquals(outBefore - 50, balance(accounts.get(0)), 0.001);
        assertEquals(inBefore + 50, balance(accounts.get(1)), 0.001);
    }

    @Test
    public void dailyCycleGeneratesTodaysTransfer() throws Exception {
        AddFundTransferActivity transfer = openTransferScreen();
        transfer.findViewById(R.id.transfer_type_container).performClick();
        ListView cycles = ShadowDialog.getLatestDialog().findViewById(R.id.cycle_list);
        cycles.performItemClick(null, 1, 1);
        assertEquals("每天", ((TextView) transfer.findViewById(R.id.transfer_type)).getText().toString());

        ((EditText) transfer.findViewById(R.id.transfer_money)).setText("10");
        transfer.findViewById(R.id.transfer_ok).performClick();
        UiWait.until(transfer::isFinishing);
        // 周期从今天开始：保存后本地生成今天的第 1 笔，转出与转入各 1 条
        UiWait.until(() -> count() == 2);
        assertEquals(2L, (long) DBHelper.getInstance(app).getUserChargeDao().queryRawValue(
                "select count(*) from bk_user_charge where cuserid = ? and ichargetype = 5 and cid like '%-1'", uid));
    }

    private long count() {
        try {
            return DBHelper.getInstance(app).getUserChargeDao().queryRawValue(
                    "select count(*) from bk_user_charge where cuserid = ? and ichargetype = 5", uid);
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }
}
