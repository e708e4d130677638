package com.lormevio.accounting.jz.fundAccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.busEvents.RecordChangeEvent;
import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.Utility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 账户流水批量管理：勾选该账户的普通流水，一次删除。
 */
public class FundBatchManageActivity extends BaseActivity {
    private static final String PARAM_NAME = "PARAM_NAME";
    private static final String PARAM_FUND_ID = "PARAM_FUND_ID";
    private final List<ChargeItemData> charges = new ArrayList<>();

    public static Intent getStartIntent(Context context, String accountName, String fundId) {
        Intent intent = new Intent(context, FundBatchManageActivity.class);
        intent.putExtra(PARAM_NAME, accountName);
        intent.putExtra(PARAM_FUND_ID, fundId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_list);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle(getIntent().getStringExtra(PARAM_NAME));
        final ListView listView = findViewById(R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        final List<String> rows = new ArrayList<>();
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, rows);
        listView.setAdapter(adapter);
        addDisposable(APIServiceManager.getInstance().getStatisticsService()
                .getFundNormalCharges(this, getIntent().getStringExtra(PARAM_FUND_ID), JZApp.getCurrentUserId())
                .compose(JZApp.<List<ChargeItemData>>workerSThreadChange())
                .subscribe(list -> {
                    charges.addAll(list);
                    for (ChargeItemData charge : list) {
                        rows.add(DateUtil.formatDate(charge.getDate()) + " " + charge.getBillName() + " " + Utility.formatMoney(charge.getMoney()));
                    }
                    adapter.notifyDataSetChanged();
                }, throwable -> showToast("读取流水失败")));
        findViewById(R.id.delete).setVisibility(View.VISIBLE);
        findViewById(R.id.delete).setOnClickListener(v -> {
            Set<String> ids = new HashSet<>();
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            for (int i = 0; i < checked.size(); i++) {
                if (checked.valueAt(i)) {
                    ids.add(charges.get(checked.keyAt(i)).getChargeId());
                }
            }
            if (ids.isEmpty()) {
                showToast("请选择流水");
                return;
            }
            addDisposable(APIServiceManager.getInstance().getUserChargeService()
                    .deleteChargeRecords(this, JZApp.getCurrentUserId(), ids)
                    .compose(JZApp.<Integer>workerSThreadChange())
                    .subscribe(count -> {
                        showToast("删除成功");
                        JZApp.getEBus().post(new RecordChangeEvent());
                        JZApp.doDelaySync();
                        finish();
                    }, throwable -> showToast("删除失败")));
        });
    }
}
