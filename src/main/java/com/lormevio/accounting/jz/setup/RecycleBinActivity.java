package com.lormevio.accounting.jz.setup;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.impl.RecycleBinServiceImpl;
import com.lormevio.accounting.busEvents.RecordChangeEvent;
import com.lormevio.accounting.data.RecycleBinListData;
import com.lormevio.accounting.db.UserBillType;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 回收站：列出删掉的流水（新删的在前），点一笔确认后恢复。
 */
public class RecycleBinActivity extends BaseActivity {
    private ListView listView;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle_bin);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.recycle_bin_title);
        listView = findViewById(R.id.recycle_list);
        emptyView = findViewById(R.id.tv_recycle_empty);
        loadData();
    }

    private void loadData() {
        addDisposable(RecycleBinServiceImpl.getRecycleCharges(this, JZApp.getCurrentUserId())
                .compose(JZApp.<List<RecycleBinListData>>workerSThreadChange())
                .subscribe(list -> {
                    List<String> lines = new ArrayList<>();
                    for (RecycleBinListData data : list) {
                        UserCharge charge = data.getUserCharge();
                        UserBillType bill = charge.getUserBillType();
                        lines.add(DateUtil.formatDate(charge.getDate()) + " " + (bill == null ? "" : bill.getName())
                                + " " + Utility.formatMoney(charge.getMoney()));
                    }
                    listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
                    listView.setOnItemClickListener((parent, view, position, id) -> confirmRecover(list.get(position)));
                    emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                }, e -> log.e("load recycle bin failed", e)));
    }

    private void confirmRecover(final RecycleBinListData data) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.recycle_bin_confirm)
                .setPositiveButton("恢复", (dialog, which) -> addDisposable(RecycleBinServiceImpl.recoverCharge(this, data.getRecycleBin())
                        .compose(JZApp.<Integer>workerSThreadChange())
                        .subscribe(rows -> {
                            showToast(R.string.recycle_bin_recovered);
                            JZApp.getEBus().post(new RecordChangeEvent());
                            JZApp.doDelaySync();
                            loadData();
                        }, e -> {
                            log.e("recover charge failed", e);
                            showToast(R.string.recycle_bin_failed);
                        })))
                .setNegativeButton("取消", null)
                .show();
    }
}
