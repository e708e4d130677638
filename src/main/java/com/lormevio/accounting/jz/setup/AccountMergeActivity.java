package com.lormevio.accounting.jz.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewHolder;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.busEvents.FundAccountChangeEvent;
import com.lormevio.accounting.busEvents.MergeFundEvent;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.ui.JZImageView;

import java.util.List;

/**
 * 迁移账户数据：把该账户的记录并入选中的另一个账户，并删除该账户。
 */
public class AccountMergeActivity extends BaseActivity {
    private static final String PARAM_FUND_ACCOUNT = "PARAM_FUND_ACCOUNT";

    public static Intent getStartIntent(Context context, FundAccount fundAccount) {
        Intent intent = new Intent(context, AccountMergeActivity.class);
        intent.putExtra(PARAM_FUND_ACCOUNT, fundAccount);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_merge);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("迁移数据");
        final FundAccount source = getIntent().getParcelableExtra(PARAM_FUND_ACCOUNT);
        ((TextView) findViewById(R.id.text_hint)).setText("把“" + source.getAccountName() + "”的数据迁移到：");
        final ListView listView = findViewById(R.id.account_list);
        final String userId = JZApp.getCurrentUserId();
        addDisposable(APIServiceManager.getInstance().getFundAccountService().getUserFundAccounts(this, userId)
                .compose(JZApp.<List<FundAccount>>workerSThreadChange())
                .subscribe(accounts -> {
                    for (int i = 0; i < accounts.size(); i++) {
                        if (accounts.get(i).getFundId().equals(source.getFundId())) {
                            accounts.remove(i);
                            break;
                        }
                    }
                    listView.setAdapter(new ArrayAdapter<FundAccount>(this, 0, accounts) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            if (convertView == null) {
                                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_fund_type, parent, false);
                            }
                            FundAccount account = getItem(position);
                            ((JZImageView) ViewHolder.get(convertView, R.id.account_type_icon)).setImageName(account.getColorIcon());
                            ((TextView) ViewHolder.get(convertView, R.id.account_type_name)).setText(account.getAccountName());
                            return convertView;
                        }
                    });
                    listView.setOnItemClickListener((parent, view, position, id) -> merge(source, accounts.get(position)));
                }, throwable -> {
                    log.e("getUserFundAccounts failed", throwable);
                    showToast("加载账户失败");
                }));
    }

    private void merge(final FundAccount source, FundAccount target) {
        addDisposable(APIServiceManager.getInstance().getFundAccountService()
                .mergeFundAccount(this, JZApp.getCurrentUserId(), source, target, true)
                .compose(JZApp.<Integer>workerSThreadChange())
                .subscribe(count -> {
                    showToast("迁移成功");
                    JZApp.getEBus().post(new MergeFundEvent());
                    JZApp.getEBus().post(new FundAccountChangeEvent(source, 2));
                    JZApp.doDelaySync();
                    finish();
                }, throwable -> {
                    log.e("mergeFundAccount failed", throwable);
                    showToast("迁移失败");
                }));
    }
}
