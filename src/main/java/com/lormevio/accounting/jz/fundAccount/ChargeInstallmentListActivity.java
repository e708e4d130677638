package com.lormevio.accounting.jz.fundAccount;

import android.content.Context;
import android.content.Intent;

import com.lormevio.accounting.db.CreditExtra;
import com.lormevio.accounting.db.FundAccount;

/**
 * 记账分期列表：该卡的记账分期（还款类型 2）。
 */
public class ChargeInstallmentListActivity extends InstallmentListActivity {

    public static Intent getStartIntent(Context context, CreditExtra creditExtra, FundAccount fundAccount) {
        Intent intent = new Intent(context, ChargeInstallmentListActivity.class);
        intent.putExtra(PARAM_CREDIT, creditExtra);
        intent.putExtra(PARAM_ACCOUNT, fundAccount);
        return intent;
    }

    @Override
    protected String getRepayType() {
        return "2";
    }
}
