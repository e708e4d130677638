package com.lormevio.accounting.jz;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewHolder;
import com.lormevio.accounting.data.fundsdata.FundAccountLeftMoney;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 资产页：首页的资产标签列出当前用户的账户和余额。 */
@RunWith(RobolectricTestRunner.class)
public class FundFragmentTest {

    @Test
    public void assetsTabListsAccountsWithBalances() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_FRAGMENT, "FundFragment");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ListView list = main.findViewById(R.id.account_list);
        UiWait.until(() -> list.getAdapter().getCount() > 0);

        FundAccountLeftMoney first = (FundAccountLeftMoney) list.getAdapter().getItem(0);
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals(first.getAccountName(), ((TextView) ViewHolder.get(row, R.id.account_name)).getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.total_money)).getText().length() > 0);
    }
}
