package com.lormevio.accounting.dialogs;

import android.content.Context;
import android.view.View;

/**
 * 账户管理，没有“迁移数据”一项（房贷车贷这类不能迁移记录的账户）
 */
public class FundManageNoTranDialog extends FundManageDialog {

    public FundManageNoTranDialog(Context context, String accountName, double balance, IClickCallBack callBack) {
        super(context, accountName, balance, callBack);
        findViewById(com.lormevio.accounting.R.id.account_merge).setVisibility(View.GONE);
    }
}
