package com.lormevio.accounting.jz.fundAccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.apiService.StatisticsService;
import com.lormevio.accounting.busEvents.FundAccountChangeEvent;
import com.lormevio.accounting.data.MonthTotalData;
import com.lormevio.accounting.db.CreditExtra;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 信用卡账单列表：每期账单的待还金额，点一期进入该期还款。
 */
public class CreditBillListActivity extends BaseActivity {
    private static final String PARAM_CREDIT = "PARAM_CREDIT";
    private static final String PARAM_ACCOUNT = "PARAM_ACCOUNT";
    private final List<MonthTotalData> bills = new ArrayList<>();
    private ArrayAdapter<MonthTotalData> adapter;

    public static Intent getStartIntent(Context context, CreditExtra creditExtra, FundAccount fundAccount) {
        Intent intent = new Intent(context, CreditBillListActivity.class);
        intent.putExtra(PARAM_CREDIT, creditExtra);
        intent.putExtra(PARAM_ACCOUNT, fundAccount);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_list);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle("选择还款账单");
        final CreditExtra creditExtra = getIntent().getParcelableExtra(PARAM_CREDIT);
        final FundAccount fundAccount = getIntent().getParcelableExtra(PARAM_ACCOUNT);
        adapter = new ArrayAdapter<MonthTotalData>(this, 0, bills) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_account_charge, parent, false);
                }
                MonthTotalData bill = getItem(position);
                ((TextView) convertView.findViewById(R.id.tv_bill_name)).setText(bill.getDate().substring(0, 7) + " 账单");
                ((TextView) convertView.findViewById(R.id.tv_charge_info)).setText("已还 " + Utility.formatMoney(bill.repayMoney));
                ((TextView) convertView.findViewById(R.id.tv_charge_money)).setText(
                        Utility.formatMoney(Math.abs(bill.in + bill.beRepayMoney - bill.out)));
                return convertView;
            }
        };
        ListView listView = findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.empty_list));
        listView.setOnItemClickListener((parent, view, position, id) ->
                startActivity(CreditRefundActivity.getStartIntent(this, bills.get(position), fundAccount, null)));
        loadBills(creditExtra, fundAccount);
        addDisposable(JZApp.getEBus().toUIObserverable().subscribe(o -> {
            if (o instanceof FundAccountChangeEvent) {
                loadBills(creditExtra, fundAccount);
            }
        }));
    }

    private void loadBills(CreditExtra creditExtra, FundAccount fundAccount) {
        StatisticsService service = APIServiceManager.getInstance().getStatisticsService();
        String userId = JZApp.getCurrentUserId();
        addDisposable(service.getCreditMonthStatistics(this, creditExtra)
                .map(list -> {
                    for (MonthTotalData bill : list) {
                        double[] repay = service.getRepayMoneyInCreditBillPeriod(this, userId, fundAccount, creditExtra,
                                DateUtil.parseDate(bill.getDate())).blockingGet();
                        bill.setRepayMoney(repay[0]);
                        bill.setBeRepayMoney(repay[1]);
                    }
                    return list;
                })
                .compose(JZApp.<List<MonthTotalData>>workerSThreadChange())
                .subscribe(list -> {
                    bills.clear();
                    bills.addAll(list);
                    adapter.notifyDataSetChanged();
                }, throwable -> showToast("读取账单失败")));
    }
}
