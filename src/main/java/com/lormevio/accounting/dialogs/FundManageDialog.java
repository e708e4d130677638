package com.lormevio.accounting.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.utils.Utility;

/**
 * 账户管理：删除、迁移数据、注销（余额清零）、注销并保留余额；点选后先关闭再回调。
 */
public class FundManageDialog extends Dialog implements View.OnClickListener {

    public interface IClickCallBack {
        void onDelClick();

        void onMigrateClick();

        void onLogOutClick();

        void onBalanceClick();
    }

    private final IClickCallBack callBack;

    public FundManageDialog(Context context, String accountName, double balance, IClickCallBack callBack) {
        super(context);
        this.callBack = callBack;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_fund_manage);
        ((TextView) findViewById(R.id.title)).setText(accountName);
        ((TextView) findViewById(R.id.message)).setText("当前余额 " + Utility.formatMoney(balance));
        findViewById(R.id.delete).setOnClickListener(this);
        findViewById(R.id.account_merge).setOnClickListener(this);
        findViewById(R.id.account_logout).setOnClickListener(this);
        findViewById(R.id.account_logout_balance).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        int id = v.getId();
        if (id == R.id.delete) {
            callBack.onDelClick();
        } else if (id == R.id.account_merge) {
            callBack.onMigrateClick();
        } else if (id == R.id.account_logout) {
            callBack.onLogOutClick();
        } else if (id == R.id.account_logout_balance) {
            callBack.onBalanceClick();
        }
    }
}
