package com.lormevio.accounting.jz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.lormevio.accounting.R;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.reactivex.Single;

/**
 * 某一类别在一段日期内的流水（新的在前）。
 */
public class FormBillFlowActivity extends BaseActivity {
    private static final String PARAM_TITLE = "PARAM_TITLE";
    private static final String PARAM_BILL_ID = "PARAM_BILL_ID";
    private static final String PARAM_START = "PARAM_START";
    private static final String PARAM_END = "PARAM_END";

    public static Intent getStartIntent(Context context, String title, String billId, int type, Date start, Date end,
                                        boolean isShareBook, boolean isMember, String memberId) {
        Intent intent = new Intent(context, FormBillFlowActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_BILL_ID, billId);
        intent.putExtra(PARAM_START, start.getTime());
        intent.putExtra(PARAM_END, end.getTime());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_list);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle(getIntent().getStringExtra(PARAM_TITLE));
        final List<String> rows = new ArrayList<>();
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        ListView listView = findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.empty_list));
        final Intent intent = getIntent();
        addDisposable(Single.fromCallable(() -> DBHelper.getInstance(this).getUserChargeDao().queryBuilder()
                .orderBy(UserCharge.C_DATE, false).where()
                .eq("cuserid", JZApp.getCurrentUserId())
                .and().eq("ibillid", intent.getStringExtra(PARAM_BILL_ID))
                .and().between(UserCharge.C_DATE, new Date(intent.getLongExtra(PARAM_START, 0)), new Date(intent.getLongExtra(PARAM_END, 0)))
                .and().ne("operatortype", 2).query())
                .compose(JZApp.<List<UserCharge>>workerSThreadChange())
                .subscribe(charges -> {
                    for (UserCharge charge : charges) {
                        rows.add(DateUtil.formatDate(charge.getDate()) + "  " + Utility.formatMoney(charge.getMoney())
                                + (charge.getMemo() == null ? "" : "  " + charge.getMemo()));
                    }
                    adapter.notifyDataSetChanged();
                }, throwable -> showToast("读取数据失败")));
    }
}
