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
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.Optional;
import com.lormevio.accounting.utils.Utility;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 修改预算金额：保存后发出 BudgetChangeEvent(1, 预算id)，预算详情随之刷新。
 * 不带预算 id 时（功能中心的“预算”）：当前账本本月已有总预算就打开它的详情，否则添加本月总预算，保存后打开详情。
 */
public class AddBudgetActivity extends BaseActivity {
    private static final String PARAM_BUDGET_ID = "PARAM_BUDGET_ID";
    private boolean adding;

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
        if (TextUtils.isEmpty(getIntent().getStringExtra(PARAM_BUDGET_ID))) {
            addMonthBudget(money);
            return;
        }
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

    private void addMonthBudget(final EditText money) {
        setTitle("添加预算");
        final User user = JZApp.getCurrentUser();
        final String booksId = user.getBooksType().getBooksId();
        addDisposable(APIServiceManager.getInstance().getBudgetService()
                .getTotalBudgetWithDate(this, user.getUserId(), booksId, new Date())
                .compose(JZApp.<List<Budget>>workerSThreadChange())
                .subscribe(budgets -> {
                    if (!budgets.isEmpty()) {
                        startActivity(BudgetDetailActivity.getStartIntent(this, budgets.get(0).getBudgetId()));
                        finish();
                        return;
                    }
                    adding = true;
                    Budget budget = new Budget(UUID.randomUUID().toString());
                    budget.setUserId(user.getUserId());
                    budget.setBooksType(new BooksType(booksId));
                    budget.setType(1);
                    budget.setBillType(BudgetDetailActivity.ALL_BUDGET);
                    budget.setState(1);
                    Calendar calendar = Calendar.getInstance();
                    DateUtil.setDayZeroTime(calendar);
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    budget.setStartDate(calendar.getTime());
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                    budget.setEndDate(calendar.getTime());
                    findViewById(R.id.ok).setOnClickListener(v -> save(budget, money.getText().toString()));
                }, throwable -> finish()));
    }

    private void save(final Budget budget, String money) {
        if (TextUtils.isEmpty(money) || Utility.parseMoney(money) <= 0) {
            showToast("请输入有效金额");
            return;
        }
        budget.setBudgetMoney(Utility.parseMoney(money));
        addDisposable((adding ? APIServiceManager.getInstance().getBudgetService().addOrModifyBudget(this, budget)
                : APIServiceManager.getInstance().getBudgetService().updateBudget(this, budget))
                .compose(JZApp.<Integer>workerSThreadChange())
                .subscribe(count -> {
                    JZApp.getEBus().post(new BudgetChangeEvent(1, budget.getBudgetId()));
                    JZApp.doDelaySync();
                    if (adding) {
                        startActivity(BudgetDetailActivity.getStartIntent(this, budget.getBudgetId()));
                    }
                    finish();
                }, throwable -> showToast("保存失败")));
    }
}
