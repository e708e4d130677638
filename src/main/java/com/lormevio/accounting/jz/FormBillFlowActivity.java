package com.lormevio.accounting.jz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.lormevio.accounting.R;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.MemberCharge;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.reactivex.Single;

/**
 * 当前账本里某一类别在一段日期内的流水（新的在前）：自己的账本看自己记的，共享账本看各成员记的，
 * 给了成员时只看这个成员的。
 */
public class FormBillFlowActivity extends BaseActivity {
    private static final String PARAM_TITLE = "PARAM_TITLE";
    private static final String PARAM_BILL_ID = "PARAM_BILL_ID";
    private static final String PARAM_START = "PARAM_START";
    private static final String PARAM_END = "PARAM_END";
    private static final String PARAM_IS_SHARE_BOOK = "PARAM_IS_SHARE_BOOK";
    private static final String PARAM_MEMBER_ID = "PARAM_MEMBER_ID";

    public static Intent getStartIntent(Context context, String title, String billId, int type, Date start, Date end,
                                        boolean isShareBook, boolean isMember, String memberId) {
        Intent intent = new Intent(context, FormBillFlowActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_BILL_ID, billId);
        intent.putExtra(PARAM_START, start.getTime());
        intent.putExtra(PARAM_END, end.getTime());
        intent.putExtra(PARAM_IS_SHARE_BOOK, isShareBook);
        intent.putExtra(PARAM_MEMBER_ID, isMember ? memberId : null);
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
        final boolean isShareBook = intent.getBooleanExtra(PARAM_IS_SHARE_BOOK, false);
        final String memberId = intent.getStringExtra(PARAM_MEMBER_ID);
        addDisposable(Single.fromCallable(() -> {
            DBHelper dbHelper = DBHelper.getInstance(this);
            Where<UserCharge, String> where = dbHelper.getUserChargeDao().queryBuilder()
                .orderBy(UserCharge.C_DATE, false).where()
                .eq("cbooksid", JZApp.getCurrentUser().getBooksType().getBooksId())
                .and().eq("ibillid", intent.getStringExtra(PARAM_BILL_ID))
                .and().between(UserCharge.C_DATE, new Date(intent.getLongExtra(PARAM_START, 0)), new Date(intent.getLongExtra(PARAM_END, 0)))
                .and().ne("operatortype", 2);
            // 共享账本的成员是记账的用户；自己账本的成员记在流水的成员分摊里
            if (isShareBook && memberId != null) {
                where.and().eq("cuserid", memberId);
            } else if (!isShareBook) {
                where.and().eq("cuserid", JZApp.getCurrentUserId());
                if (memberId != null) {
                    QueryBuilder<MemberCharge, Long> members = dbHelper.getMemberChargeDao().queryBuilder();
                    members.selectColumns(MemberCharge.C_CHARGE_ID).where().eq(MemberCharge.C_MEMBER_ID, memberId)
                            .and().ne(MemberCharge.C_OPERATOR_TYPE, 2);
                    where.and().in("ichargeid", members);
                }
            }
            return where.query();
        })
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
