package com.lormevio.accounting.jz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewHolder;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.busEvents.FundAccountChangeEvent;
import com.lormevio.accounting.busEvents.SyncOkEvent;
import com.lormevio.accounting.data.fundsdata.FundAccountLeftMoney;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.jz.fundAccount.CreditAccountDetailActivity;
import com.lormevio.accounting.jz.fixedFINProdcut.FixedFINProductListActivity;
import com.lormevio.accounting.jz.fundAccount.AddNormalAccountActivity;
import com.lormevio.accounting.jz.fundAccount.FundAccountTypeActivity;
import com.lormevio.accounting.jz.houseLoan.AddCarLoanActivity;
import com.lormevio.accounting.ui.JZImageView;
import com.lormevio.accounting.utils.Optional;
import com.lormevio.accounting.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 资产页：当前用户未注销的资金账户及余额、净资产；添加进入账户类型选择，转账进入添加转账，点击账户进入该账户的页面。
 */
public class FundFragment extends BaseFragment {
    private View rootView;
    private final List<FundAccountLeftMoney> accounts = new ArrayList<>();
    private FundsAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fund, container, false);
        ListView listView = ViewHolder.get(rootView, R.id.account_list);
        adapter = new FundsAdapter();
        listView.setAdapter(adapter);
        listView.setEmptyView(ViewHolder.get(rootView, R.id.empty_list));
        ViewHolder.get(rootView, R.id.account_add).setOnClickListener(v ->
                startActivity(FundAccountTypeActivity.getStartIntent(context, null, null)));
        ViewHolder.get(rootView, R.id.account_transfer).setOnClickListener(v ->
                startActivity(AddFundTransferActivity.addOrModifyCycle(context, null)));
        listView.setOnItemClickListener((parent, view, position, id) -> openAccount(accounts.get(position)));
        addDisposable(JZApp.getEBus().toUIObserverable().subscribe(o -> {
            if (o instanceof FundAccountChangeEvent || (o instanceof SyncOkEvent && ((SyncOkEvent) o).isCurrentUser)) {
                loadAccounts();
            }
        }));
        loadAccounts();
        return rootView;
    }

    private void loadAccounts() {
        addDisposable(APIServiceManager.getInstance().getStatisticsService()
                .getUserFundAccountMoneyWithout(context, JZApp.getCurrentUserId(), true)
                .compose(JZApp.<List<FundAccountLeftMoney>>workerSThreadChange())
                .subscribe(data -> {
                    accounts.clear();
                    accounts.addAll(data);
                    double total = 0;
                    for (FundAccountLeftMoney account : data) {
                        total += account.getLeftMoney();
                    }
                    TextView totalTv = ViewHolder.get(rootView, R.id.total_money);
                    totalTv.setText(Utility.formatMoney(Utility.keepDecimalPlaces(2, total)));
                    adapter.notifyDataSetChanged();
                }, throwable -> showToast("加载账户失败")));
    }

    private void openAccount(FundAccountLeftMoney item) {
        addDisposable(APIServiceManager.getInstance().getFundAccountService()
                .getFundAccountById(context, JZApp.getCurrentUserId(), item.getFundId())
                .compose(JZApp.<Optional<FundAccount>>workerSThreadChange())
                .subscribe(account -> {
                    if (!account.isPresent()) {
                        return;
                    }
                    FundAccount fund = account.get();
                    String parentId = fund.getParent() == null ? "" : fund.getParent().getFundId();
                    if (FundAccount.isCreditTypeAccount(parentId)) {
                        startActivity(CreditAccountDetailActivity.getStartIntent(context, fund.getFundId()));
                    } else if (FundAccount.isFixedFINPROAccount(parentId)) {
                        startActivity(FixedFINProductListActivity.getStartIntent(context, fund.getFundId()));
                    } else if (FundAccount.isHouseLoanAccount(parentId)) {
                        startActivity(AddCarLoanActivity.getStartIntent(context, fund, null));
                    } else {
                        startActivity(AddNormalAccountActivity.getStartIntent(context, fund, null));
                    }
                }, throwable -> showToast("读取账户失败")));
    }

    private class FundsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public FundAccountLeftMoney getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_fund_account, parent, false);
            }
            FundAccountLeftMoney account = getItem(position);
            JZImageView icon = ViewHolder.get(convertView, R.id.account_type_icon);
            icon.setImageName(account.getColorIcon());
            ((TextView) ViewHolder.get(convertView, R.id.account_name)).setText(account.getAccountName());
            ((TextView) ViewHolder.get(convertView, R.id.account_money)).setText(Utility.formatMoney(account.getLeftMoney()));
            return convertView;
        }
    }
}
