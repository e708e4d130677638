package com.lormevio.accounting.jz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewHolder;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.busEvents.ChooseBankEvent;
import com.lormevio.accounting.data.BankInfo;
import com.lormevio.accounting.db.BankData;
import com.lormevio.accounting.ui.JZImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择发卡行：列出银行，点选后发出 ChooseBankEvent 并关闭。
 */
public class BankListActivity extends BaseActivity {
    private final List<BankData> banks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("选择发卡行");
        ListView listView = findViewById(R.id.bank_list);
        final BankAdapter adapter = new BankAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            BankData bank = banks.get(position);
            JZApp.getEBus().post(new ChooseBankEvent(new BankInfo(bank.getBankName(), bank.getBankId(), bank.getBankIcon())));
            finish();
        });
        addDisposable(APIServiceManager.getInstance().getBankDataService().getAllBankData(this)
                .compose(JZApp.<List<BankData>>workerSThreadChange())
                .subscribe(data -> {
                    banks.addAll(data);
                    adapter.notifyDataSetChanged();
                }, throwable -> {
                    log.e("getAllBankData failed", throwable);
                    showToast("加载银行失败");
                }));
    }

    private class BankAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return banks.size();
        }

        @Override
        public BankData getItem(int position) {
            return banks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_fund_type, parent, false);
            }
            BankData bank = getItem(position);
            ((JZImageView) ViewHolder.get(convertView, R.id.account_type_icon)).setImageName(bank.getBankIcon());
            ((TextView) ViewHolder.get(convertView, R.id.account_type_name)).setText(bank.getBankName());
            return convertView;
        }
    }
}
