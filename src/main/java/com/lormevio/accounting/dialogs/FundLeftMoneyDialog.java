package com.lormevio.accounting.dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.fundsdata.FundAccountLeftMoney;
import com.lormevio.accounting.jz.fundAccount.FundAccountTypeActivity;
import com.lormevio.accounting.ui.JZImageView;
import com.lormevio.accounting.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择资金账户（带余额）。更新数据时先选中给定的账户（没有则第一个）并回调；
 * 设置按钮进入添加账户。
 */
public class FundLeftMoneyDialog extends BottomDialog implements AdapterView.OnItemClickListener {
    private final IFundAccountChoose listener;
    private final List<FundAccountLeftMoney> accounts = new ArrayList<>();
    private final ArrayAdapter<FundAccountLeftMoney> adapter;

    public interface IFundAccountChoose {
        void onFundAccountChoose(FundAccountLeftMoney account, int index);
    }

    public FundLeftMoneyDialog(final Context context, IFundAccountChoose listener) {
        super(context);
        this.listener = listener;
        setContentView(R.layout.dialog_fund_left_money);
        adapter = new ArrayAdapter<FundAccountLeftMoney>(context, 0, accounts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_fund_account, parent, false);
                }
                FundAccountLeftMoney account = getItem(position);
                ((JZImageView) convertView.findViewById(R.id.account_type_icon)).setImageName(account.getColorIcon());
                ((TextView) convertView.findViewById(R.id.account_name)).setText(account.getAccountName());
                ((TextView) convertView.findViewById(R.id.account_money)).setText(Utility.formatMoney(account.getLeftMoney()));
                return convertView;
            }
        };
        ListView listView = findViewById(R.id.account_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        findViewById(R.id.setup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(FundAccountTypeActivity.getStartIntent(context, null, null));
                dismiss();
            }
        });
    }

    public void setShowSetupBtn(boolean show) {
        findViewById(R.id.setup).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void updateData(List<FundAccountLeftMoney> data, String selectedFundId) {
        accounts.clear();
        accounts.addAll(data);
        adapter.notifyDataSetChanged();
        int index = 0;
        for (int i = 0; i < accounts.size(); i++) {
            if (TextUtils.equals(accounts.get(i).getFundId(), selectedFundId)) {
                index = i;
            }
        }
        if (!accounts.isEmpty()) {
            listener.onFundAccountChoose(accounts.get(index), index);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listener.onFundAccountChoose(accounts.get(position), position);
        dismiss();
    }
}
