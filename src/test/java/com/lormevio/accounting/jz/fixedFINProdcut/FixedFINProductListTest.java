package com.lormevio.accounting.jz.fixedFINProdcut;

import android.app.Application;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.data.fundsdata.FundAccountLeftMoney;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.UiWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 固定收益理财：列表先显示未结算的产品，切到已结算显示已结算的；添加产品（本金从转出账户转入），点它结算（本金和收益转回）。 */
@RunWith(RobolectricTestRunner.class)
public class FixedFINProductListTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listsUnsettledThenSettledProducts() throws Exception {
        String uid = JZApp.getCurrentUserId();
        String fundId = APIServiceManager.getInstance().getFundAccountService().getUserFundAccounts(app, uid).blockingGet().get(0).getFundId();
        String sql = "insert into bk_fixed_finance_product (cproductid, cuserid, cproductname, imoney, cstartdate, cenddate, iend, operatortype, iversion) values (?, ?, ?, ?, '2026-01-01', '2026-12-31', ?, 0, 1)";
        DBHelper.getInstance(app).getUserChargeDao().executeRaw(sql, "p1", uid, "定期一年", "10000", "0");
        DBHelper.getInstance(app).getUserChargeDao().executeRaw(sql, "p2", uid, "三个月理财", "5000", "1");

        FixedFINProductListActivity list = Robolectric.buildActivity(FixedFINProductListActivity.class,
                FixedFINProductListActivity.getStartIntent(app, fundId)).setup().get();
        ViewPager pager = list.findViewById(R.id.pager);
        UiWait.until(() -> pager.getAdapter() != null && firstName(pager) != null);
        assertEquals("定期一年", firstName(pager));

        list.findViewById(R.id.jiesuan_yes).performClick();
        UiWait.until(() -> "三个月理财".equals(firstName(pager)));
        assertEquals(1, ((ListView) ((android.view.ViewGroup) pager.getChildAt(0)).getChildAt(0)).getAdapter().getCount());
    }

    @Test
    public void addsProductThenSettlesItBackToItsSource() throws Exception {
        String fixedId = JZApp.getCurrentUserId() + "-8";
        FixedFINProductListActivity list = Robolectric.buildActivity(FixedFINProductListActivity.class,
                FixedFINProductListActivity.getStartIntent(app, fixedId)).setup().get();
        ViewPager pager = list.findViewById(R.id.pager);
        UiWait.until(() -> pager.getAdapter() != null);
        list.findViewById(R.id.add).performClick();
        AddFixedFINProductActivity add = Robolectric.buildActivity(AddFixedFINProductActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        Spinner source = add.findViewById(R.id.source_account);
        UiWait.until(() -> source.getAdapter() != null && source.getAdapter().getCount() > 0);
        ((EditText) add.findViewById(R.id.product_name)).setText("定期");
        ((EditText) add.findViewById(R.id.product_money)).setText("1000");
        ((EditText) add.findViewById(R.id.product_rate)).setText("3.65");
        ((EditText) add.findViewById(R.id.product_days)).setText("100");
        add.findViewById(R.id.ok).performClick();
        UiWait.until(add::isFinishing);
        assertEquals(1000, balance(fixedId), 0.001);

        UiWait.until(() -> "定期".equals(firstName(pager)));
        ((ListView) ((android.view.ViewGroup) pager.getChildAt(0)).getChildAt(0)).performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.jz_alert_positive).performClick();
        UiWait.until(() -> "1".equals(charges("select iend from bk_fixed_finance_product where cproductname = ?", "定期")));
        assertEquals(10, money("select imoney from bk_user_charge where ichargetype = 7 and ibillid = '5' and cmemo = ?", "定期"), 0.001);
        assertEquals(0, balance(fixedId), 0.001);
    }

    private double balance(String fundId) {
        for (FundAccountLeftMoney account : APIServiceManager.getInstance().getStatisticsService()
                .getUserFundAccountMoneyWithout(app, JZApp.getCurrentUserId(), true).blockingGet()) {
            if (account.getFundId().equals(fundId)) {
                return account.getLeftMoney();
            }
        }
        return -1;
    }

    private double money(String sql, String arg) {
        return Double.parseDouble(charges(sql, arg));
    }

    private String charges(String sql, String arg) {
        try {
            return DBHelper.getInstance(app).getUserChargeDao().queryRaw(sql, arg).getFirstResult()[0];
        } catch (java.sql.SQLException e) {
            throw new RuntimeException(e);
        }
    }

    private static String firstName(ViewPager pager) {
        if (pager.getChildCount() == 0) {
            return null;
        }
        ListView listView = (ListView) ((android.view.ViewGroup) pager.getChildAt(0)).getChildAt(0);
        if (listView.getAdapter().getCount() == 0) {
            return null;
        }
        android.view.View row = listView.getAdapter().getView(0, null, listView);
        return ((TextView) row.findViewById(R.id.tv_bill_name)).getText().toString();
    }
}
