package com.lormevio.accounting.jz.budget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.busEvents.BudgetChangeEvent;
import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.Optional;
import com.lormevio.accounting.utils.Utility;

/**
 * 修改预算金额：保存后发出 BudgetChangeEvent(1, 预算id)，预算详情随之刷新。
 */
public class AddBudgetActivity extends BaseActivity {
    private static final String PARAM_BUDGET_ID = "PARAM_BUDGET_ID";

    public static Intent getStartIntent(Context context, String budgetId) {
        Intent intent = new Intent(context, AddBudgetActivity.class);
        intent.putExtra(PARAM_BUDGET_ID, budgetId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_budget);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle("编辑预算");
        final EditText money = findViewById(R.id.budget_money);
        addDisposable(APIServiceManager.getInstance().getBudgetService()
                .getBudgetById(this, getIntent().getStringExtra(PARAM_BUDGET_ID))
                .compose(JZApp.<Optional<Budget>>workerSThreadChange())
                .subscribe(budget -> {
                    if (!budget.isPresent()) {
                        finish();
                        return;
                    }
                    money.setText(Utility.formatMoney(budget.get().getBudgetMoney()));
                    findViewById(R.id.ok).setOnClickListener(v -> save(budget.get(), money.getText().toString()));
                }, throwable -> finish()));
    }

    private void save(final Budget budget, String money) {
        if (TextUtils.isEmpty(money) || Utility.parseMoney(money) <= 0) {
            showToast("请输入有效金额");
            return;
        }
        budget.setBudgetMoney(Utility.parseMoney(money));
        addDisposable(APIServiceManager.getInstance().getBudgetService().updateBudget(this, budget)
                .compose(JZApp.<Integer>workerSThreadChange())
                .subscribe(count -> {
                    JZApp.getEBus().post(new BudgetChangeEvent(1, budget.getBudgetId()));
                    JZApp.doDelaySync();
                    finish();
                }, throwable -> showToast("保存失败")));
    }
}
