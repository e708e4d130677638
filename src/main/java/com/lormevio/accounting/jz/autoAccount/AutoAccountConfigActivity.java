package com.lormevio.accounting.jz.autoAccount;

import android.content.Intent;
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
import com.lormevio.accounting.busEvents.AutoConfigChangeEvent;
import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.db.UserBillType;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.ui.JZImageView;
import com.lormevio.accounting.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 周期记账列表：列出用户的周期记账，点一条进入编辑（编辑页可删除），底部按钮添加；增删改后重新读取。
 */
public class AutoAccountConfigActivity extends BaseActivity {
    private final List<AutoConfig> configs = new ArrayList<>();
    private ConfigAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_account_config);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("周期记账");
        ListView listView = findViewById(R.id.auto_config_list);
        adapter = new ConfigAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) ->
                startActivity(AddAutoAccountActivity.getStartIntent(getContext(), configs.get(position))));
        findViewById(R.id.add_auto_config).setOnClickListener(v ->
                startActivity(new Intent(getContext(), AddAutoAccountActivity.class)));
        addDisposable(JZApp.getEBus().toUIObserverable().subscribe(o -> {
            if (o instanceof AutoConfigChangeEvent) {
                loadConfigs();
            }
        }));
        loadConfigs();
    }

    private void loadConfigs() {
        addDisposable(APIServiceManager.getInstance().getAutoConfigService()
                .getUserAutoConfigs(this, JZApp.getCurrentUserId())
                .compose(JZApp.<List<AutoConfig>>workerSThreadChange())
                .subscribe(data -> {
                    configs.clear();
                    configs.addAll(data);
                    adapter.notifyDataSetChanged();
                }, throwable -> {
                    log.e("getUserAutoConfigs failed", throwable);
                    showToast("读取周期记账失败");
                }));
    }

    private class ConfigAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return configs.size();
        }

        @Override
        public AutoConfig getItem(int position) {
            return configs.get(position);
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
            AutoConfig config = getItem(position);
            UserBillType billType = config.getUserBillType();
            JZImageView icon = ViewHolder.get(convertView, R.id.account_type_icon);
            if (billType != null) {
                icon.setVisibility(View.VISIBLE);
                icon.setImageState(new JZImageView.State().name(billType.getIcon()).imageColor(billType.getColor()));
            } else {
                icon.setVisibility(View.INVISIBLE);
            }
            ((TextView) ViewHolder.get(convertView, R.id.account_type_name)).setText(
                    (billType == null ? "" : billType.getName() + "  ")
                            + AutoConfig.getCycleString(config.getCycle(), config.getDate())
                            + "  " + Utility.formatMoney(config.getMoney()));
            return convertView;
        }
    }
}
