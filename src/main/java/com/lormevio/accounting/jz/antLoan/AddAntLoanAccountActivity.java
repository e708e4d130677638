package com.lormevio.accounting.jz.antLoan;

import android.content.Context;
import android.content.Intent;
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
 * 添加借呗账户：所选类型下的一个资金账户（借入借出、固定收益理财的添加页与它相同，只是类名与 extra 不同）
 */
public class AddAntLoanAccountActivity extends BaseActivity {
    protected static final String PARAM_PARENT = "PARAM_PARENT";

    public static Intent getStartIntent(Context context, FundAccount parent, FundAccount account) {
        return new Intent(context, AddAntLoanAccountActivity.class).putExtra(PARAM_PARENT, parent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_add);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final FundAccount parent = getIntent().getParcelableExtra(parentExtra());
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

    /** 放所选类型的 extra 名 */
    protected String parentExtra() {
        return PARAM_PARENT;
    }
}
