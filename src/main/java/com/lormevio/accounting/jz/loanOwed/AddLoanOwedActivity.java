package com.lormevio.accounting.jz.loanOwed;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.busEvents.FundAccountChangeEvent;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;

import java.util.UUID;

/**
 * 添加借入/借出账户：所选类型（extra PARAM_SELECTED_ACCOUNT）下的一个资金账户
 */
public class AddLoanOwedActivity extends BaseActivity {
    private static final String PARAM_PARENT = "PARAM_SELECTED_ACCOUNT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_add);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final FundAccount parent = getIntent().getParcelableExtra(PARAM_PARENT);
        setTitle("添加" + parent.getAccountName());
        final EditText name = findViewById(R.id.account_name);
        findViewById(R.id.ok).setOnClickListener(v -> {
            if (TextUtils.isEmpty(name.getText().toString().trim())) {
                showToast("账户名不可为空");
                return;
            }
            final FundAccount account = new FundAccount(UUID.randomUUID().toString());
            account.setParent(parent);
            account.setIcon(parent.getIcon());
            account.setColorIcon(parent.getColorIcon());
            account.setColor(parent.getColor());
            account.setAccountName(name.getText().toString().trim());
            account.setUserId(JZApp.getCurrentUserId());
            addDisposable(APIServiceManager.getInstance().getFundAccountService().addModifyFundAccount(this, account, true)
                    .compose(JZApp.<Integer>workerSThreadChange())
                    .subscribe(count -> {
                        showToast("保存成功");
                        JZApp.getEBus().post(new FundAccountChangeEvent(account, 0));
                        finish();
                    }, throwable -> showToast("保存失败！")));
        });
    }
}
