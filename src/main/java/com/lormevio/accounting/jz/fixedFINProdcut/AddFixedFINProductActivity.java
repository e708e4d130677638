package com.lormevio.accounting.jz.fixedFINProdcut;

import android.content.Context;
import android.content.Intent;

import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.jz.antLoan.AddAntLoanAccountActivity;

/**
 * 添加固定收益理财账户：所选类型下的一个资金账户
 */
public class AddFixedFINProductActivity extends AddAntLoanAccountActivity {

    public static Intent getStartIntent(Context context, FundAccount parent, FundAccount account) {
        return new Intent(context, AddFixedFINProductActivity.class).putExtra(PARAM_PARENT, parent);
    }
}
