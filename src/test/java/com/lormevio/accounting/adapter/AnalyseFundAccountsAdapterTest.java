package com.lormevio.accounting.adapter;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.fundsdata.FundAccountLeftMoney;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** 资金账户占比列表：按余额绝对值算占比，超过 5 个账户时收起，点最后一行展开。 */
@RunWith(RobolectricTestRunner.class)
public class AnalyseFundAccountsAdapterTest {

    static void layout(RecyclerView rv) {
        int exactly = android.view.View.MeasureSpec.EXACTLY;
        rv.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, exactly), android.view.View.MeasureSpec.makeMeasureSpec(4000, exactly));
        rv.layout(0, 0, 1080, 4000);
    }

    @Test
    public void sharesOfAbsoluteBalancesAndExpandToggle() {
        List<FundAccountLeftMoney> funds = new ArrayList<>();
        funds.add(new FundAccountLeftMoney("f0", "现金", "zhzj_xianjin", "#FF8A00", "1", null, null, 300, 0, null, null, null));
        funds.add(new FundAccountLeftMoney("f1", "信用卡", "zhzj_xyk", "bad", "3", null, null, -100, 1, null, null, null));
        for (int i = 2; i < 7; i++) {
            funds.add(new FundAccountLeftMoney("f" + i, "账户" + i, "zhzj_xianjin", "#00AAFF", "1", null, null, 0, i, null, null, null));
        }
        RecyclerView rv = new RecyclerView(RuntimeEnvironment.getApplication());
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
        AnalyseFundAccountsAdapter adapter = new AnalyseFundAccountsAdapter(rv);
        rv.setAdapter(adapter);
        adapter.updateData(funds);
        layout(rv);
        assertEquals(6, rv.getChildCount());
        assertEquals("现金 75.0%", ((TextView) rv.getChildAt(0).findViewById(R.id.account_name)).getText().toString());
        assertEquals("-100.00", ((TextView) rv.getChildAt(1).findViewById(R.id.account_left_money)).getText().toString());
        assertEquals("信用卡 25.0%", ((TextView) rv.getChildAt(1).findViewById(R.id.account_name)).getText().toString());
        assertEquals("账户2 0%", ((TextView) rv.getChildAt(2).findViewById(R.id.account_name)).getText().toString());

        rv.getChildAt(5).performClick();
        layout(rv);
        assertEquals(8, rv.getChildCount());
        assertEquals("收起", ((TextView) rv.getChildAt(7).findViewById(R.id.tv_expend_fold)).getText().toString());
    }
}
