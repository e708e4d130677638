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
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.ui.JZImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择资金账户。点一项即回调并关闭；useDefault（默认开启）时，设置选中项也会回调，
 * 使页面先用上选中的（或没有时的 null）账户。
 */
public class FundAccountDialog extends BottomDialog implements AdapterView.OnItemClickListener {
    private final IFundAccountChoose listener;
    private final List<FundAccount> accounts = new ArrayList<>();
    private final ArrayAdapter<FundAccount> adapter;
    private final ListView listView;
    private boolean useDefault = true;

    public interface IFundAccountChoose {
        void onFundAccountChoose(FundAccount fundAccount);
    }

    public FundAccountDialog(final Context context, IFundAccountChoose listener) {
        super(context);
        this.listener = listener;
        setContentView(R.layout.dialog_fund_left_money);
        findViewById(R.id.setup).setVisibility(View.GONE);
        adapter = new ArrayAdapter<FundAccount>(context, 0, accounts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_fund_account, parent, false);
                }
                FundAccount account = getItem(position);
                ((JZImageView) convertView.findViewById(R.id.account_type_icon)).setImageName(account.getColorIcon());
                ((TextView) convertView.findViewById(R.id.account_name)).setText(account.getAccountName());
                ((TextView) convertView.findViewById(R.id.account_money)).setText(
                        listView.getCheckedItemPosition() == position ? "✓" : "");
                return convertView;
            }
        };
        listView = findViewById(R.id.account_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public void setUseDefault(boolean useDefault) {
        this.useDefault = useDefault;
    }

    public void updateData(List<FundAccount> data, FundAccount selected) {
        accounts.clear();
        accounts.addAll(data);
        adapter.notifyDataSetChanged();
        if (selected != null) {
            setSelectedAccount(selected);
        } else {
            setSelectedAccount(-1);
        }
    }

    public int getCount() {
        return accounts.size();
    }

    public void setSelectedAccount(int index) {
        if (index >= 0) {
            listView.setItemChecked(index, true);
        } else {
            listView.clearChoices();
        }
        adapter.notifyDataSetChanged();
        if (useDefault) {
            listener.onFundAccountChoose(index >= 0 && index < accounts.size() ? accounts.get(index) : null);
        }
    }

    public void setSelectedAccount(FundAccount account) {
        int index = -1;
        for (int i = 0; account != null && i < accounts.size(); i++) {
            if (TextUtils.equals(accounts.get(i).getFundId(), account.getFundId())) {
                index = i;
            }
        }
        setSelectedAccount(index);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listener.onFundAccountChoose(accounts.get(position));
        dismiss();
    }
}
