package com.lormevio.accounting.jz.fixedFINProdcut;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.UiWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** 固定收益理财：列表先显示未结算的产品，切到已结算显示已结算的。 */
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
