package com.lormevio.accounting.jz.loanOwed;

import com.lormevio.accounting.jz.antLoan.AddAntLoanAccountActivity;

/**
 * 添加借入/借出账户：所选类型（extra PARAM_SELECTED_ACCOUNT）下的一个资金账户
 */
public class AddLoanOwedActivity extends AddAntLoanAccountActivity {

    @Override
    protected String parentExtra() {
        return "PARAM_SELECTED_ACCOUNT";
    }
}
