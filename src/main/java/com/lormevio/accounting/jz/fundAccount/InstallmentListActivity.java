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
import com.lormevio.accounting.db.CreditExtra;
import com.lormevio.accounting.db.CreditRepayment;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单分期列表：该卡的账单分期（还款类型 1），新的在前。
 */
public class InstallmentListActivity extends BaseActivity {
    protected static final String PARAM_CREDIT = "PARAM_CREDIT";
    protected static final String PARAM_ACCOUNT = "PARAM_ACCOUNT";

    public static Intent getStartIntent(Context context, CreditExtra creditExtra, FundAccount fundAccount) {
        Intent intent = new Intent(context, InstallmentListActivity.class);
        intent.putExtra(PARAM_CREDIT, creditExtra);
        intent.putExtra(PARAM_ACCOUNT, fundAccount);
        return intent;
    }

    protected String getRepayType() {
        return "1";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_list);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle("1".equals(getRepayType()) ? "账单分期" : "记账分期");
        FundAccount fundAccount = getIntent().getParcelableExtra(PARAM_ACCOUNT);
        final List<CreditRepayment> repayments = new ArrayList<>();
        final ArrayAdapter<CreditRepayment> adapter = new ArrayAdapter<CreditRepayment>(this, 0, repayments) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_account_charge, parent, false);
                }
                CreditRepayment repayment = getItem(position);
                ((TextView) convertView.findViewById(R.id.tv_bill_name)).setText(
                        DateUtil.formatDate(repayment.getRepaymentMonth(), "yyyy-MM") + " 分" + repayment.getInstalmentCount() + "期");
                ((TextView) convertView.findViewById(R.id.tv_charge_info)).setText(repayment.getMemo() == null ? "" : repayment.getMemo());
                ((TextView) convertView.findViewById(R.id.tv_charge_money)).setText(Utility.formatMoney(repayment.getRepaymentMoney()));
                return convertView;
            }
        };
        ListView listView = findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.empty_list));
        addDisposable(APIServiceManager.getInstance().getCreditRepaymentService()
                .getCreditRepaymentData(this, JZApp.getCurrentUserId(), fundAccount.getFundId(), getRepayType())
                .compose(JZApp.<List<CreditRepayment>>workerSThreadChange())
                .subscribe(list -> {
                    repayments.addAll(list);
                    adapter.notifyDataSetChanged();
                }, throwable -> showToast("读取分期失败")));
    }
}
