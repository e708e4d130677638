package com.lormevio.accounting.jz.fixedFINProdcut;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.apiService.FundAccountService;
import com.lormevio.accounting.busEvents.FixedFINProductEvent;
import com.lormevio.accounting.busEvents.FundAccountChangeEvent;
import com.lormevio.accounting.db.FixedFinanceProduct;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import io.reactivex.Single;

/**
 * 添加固定收益理财产品：名称、本金、年化利率、期限（天）和转出账户，本金从转出账户转入固定收益理财账户。
 * 列表页带来的是固定收益理财账户本身；账户类型页带来的是“固定收益理财”类型，这时记在用户的固定收益理财账户（用户 id 加 -8，没有就建）。
 */
public class AddFixedFINProductActivity extends BaseActivity {
    private static final String PARAM_PARENT = "PARAM_PARENT";
    private final List<FundAccount> sources = new ArrayList<>();

    public static Intent getStartIntent(Context context, FundAccount parent, FundAccount account) {
        return new Intent(context, AddFixedFINProductActivity.class).putExtra(PARAM_PARENT, parent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fixed_fin_product);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle("添加固定收益理财");
        final Spinner source = findViewById(R.id.source_account);
        addDisposable(APIServiceManager.getInstance().getFundAccountService()
                .getUserFundAccounts(this, JZApp.getCurrentUserId())
                .compose(JZApp.<List<FundAccount>>workerSThreadChange())
                .subscribe(accounts -> {
                    List<String> names = new ArrayList<>();
                    for (FundAccount account : accounts) {
                        if (account.getParent() != null && !FundAccount.isFixedFINPROAccount(account.getParent().getFundId())) {
                            sources.add(account);
                            names.add(account.getAccountName());
                        }
                    }
                    source.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names));
                }, throwable -> finish()));
        findViewById(R.id.ok).setOnClickListener(v -> save(source.getSelectedItemPosition()));
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    private void save(int sourceIndex) {
        String name = text(R.id.product_name);
        String money = text(R.id.product_money);
        String days = text(R.id.product_days);
        if (TextUtils.isEmpty(name)) {
            showToast("请输入产品名称");
            return;
        }
        if (TextUtils.isEmpty(money) || Utility.parseMoney(money) <= 0) {
            showToast("请输入有效金额");
            return;
        }
        int dayCount;
        try {
            dayCount = TextUtils.isEmpty(days) ? 0 : Integer.parseInt(days);
        } catch (NumberFormatException e) {
            dayCount = 0;
        }
        if (dayCount <= 0) {
            showToast("请输入期限");
            return;
        }
        if (sourceIndex < 0 || sourceIndex >= sources.size()) {
            showToast("请选择转出账户");
            return;
        }
        final String userId = JZApp.getCurrentUserId();
        final FixedFinanceProduct product = new FixedFinanceProduct(UUID.randomUUID().toString());
        product.setUserId(userId);
        product.setProductName(name);
        product.setMoney(Utility.parseMoney(money));
        String rate = text(R.id.product_rate);
        product.setRate(TextUtils.isEmpty(rate) ? 0 : Double.parseDouble(rate));
        Calendar calendar = DateUtil.getDayZeroTimeCal();
        product.setStartDate(calendar.getTime());
        product.setSendDate(calendar.getTime());
        calendar.add(Calendar.DAY_OF_YEAR, Integer.parseInt(days));
        product.setEndDate(calendar.getTime());
        product.setTargetFund(sources.get(sourceIndex));
        FundAccount parent = getIntent().getParcelableExtra(PARAM_PARENT);
        final String fundId = parent == null || parent.getParent() == null ? userId + "-8" : parent.getFundId();
        final FundAccountService fundService = APIServiceManager.getInstance().getFundAccountService();
        addDisposable(fundService.getFundAccountById(this, userId, fundId)
                .flatMap(account -> account.isPresent() ? Single.just(account)
                        : fundService.addDefaultFundAccountData(this, userId, "17").flatMap(n -> fundService.getFundAccountById(this, userId, fundId)))
                .flatMap(account -> {
                    product.setThisFund(account.get());
                    return APIServiceManager.getInstance().getFixedFINProductService().addFixedFINProduct(this, product);
                })
                .compose(JZApp.<Integer>workerSThreadChange())
                .subscribe(count -> {
                    JZApp.getEBus().post(new FixedFINProductEvent(0, product.getProductId()));
                    JZApp.getEBus().post(new FundAccountChangeEvent(product.getThisFund(), 1));
                    JZApp.doDelaySync();
                    finish();
                }, throwable -> {
                    log.e("addFixedFINProduct failed", throwable);
                    showToast("保存失败");
                }));
    }
}
