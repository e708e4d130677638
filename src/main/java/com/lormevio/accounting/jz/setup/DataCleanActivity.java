package com.lormevio.accounting.jz.setup;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.busEvents.RecordChangeEvent;
import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.db.AccountBook;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;

import java.util.HashSet;
import java.util.Set;

/**
 * 数据清理：确认后删除当前账本的全部流水（删掉的流水进回收站，可在回收站恢复）。
 */
public class DataCleanActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_clean);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.data_clean_title);
        AccountBook book = JZApp.getCurrentUser().getBooksType();
        ((TextView) findViewById(R.id.tv_clean_book)).setText(getString(R.string.data_clean_book, book == null ? "" : book.getName()));
        findViewById(R.id.btn_clean).setOnClickListener(v -> new AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage(R.string.data_clean_confirm)
                .setPositiveButton("确定", (dialog, which) -> clean())
                .setNegativeButton("取消", null)
                .show());
    }

    private void clean() {
        User user = JZApp.getCurrentUser();
        final String userId = user.getUserId();
        AccountBook book = user.getBooksType();
        addDisposable(APIServiceManager.getInstance().getStatisticsService()
                .getUserChargeHistory(this, userId, null, Integer.MAX_VALUE, book == null ? null : book.getBooksId())
                .flatMap(charges -> {
                    Set<String> chargeIds = new HashSet<>();
                    for (ChargeItemData charge : charges) {
                        chargeIds.add(charge.getChargeId());
                    }
                    return APIServiceManager.getInstance().getUserChargeService().deleteChargeRecords(this, userId, chargeIds);
                })
                .compose(JZApp.<Integer>workerSThreadChange())
                .subscribe(count -> {
                    if (count == 0) {
                        showToast(R.string.data_clean_empty);
                        return;
                    }
                    JZApp.getEBus().post(new RecordChangeEvent());
                    JZApp.doDelaySync();
                    showToast(getString(R.string.data_clean_done, count));
                    finish();
                }, e -> {
                    log.e("clean charges failed", e);
                    showToast(R.string.data_clean_failed);
                }));
    }
}
