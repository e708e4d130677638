package com.lormevio.accounting.jz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.apiService.TransferCycleService;
import com.lormevio.accounting.busEvents.TransferCycleChangeEvent;
import com.lormevio.accounting.db.TransferCycle;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 转账记录：周期转账列表（点一项编辑该周期），或已生成的转账流水（转出 → 转入）。
 */
public class FundTransferRecordActivity extends BaseActivity {
    private static final String PARAM_CYCLE = "PARAM_CYCLE";
    private final List<String> rows = new ArrayList<>();
    private final List<String> cycleIds = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static Intent getStartIntent(Context context, boolean cycle) {
        Intent intent = new Intent(context, FundTransferRecordActivity.class);
        intent.putExtra(PARAM_CYCLE, cycle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_list);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        final boolean cycle = getIntent().getBooleanExtra(PARAM_CYCLE, false);
        setTitle(cycle ? "周期转账" : "转账流水");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        ListView listView = findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.empty_list));
        if (cycle) {
            listView.setOnItemClickListener((parent, view, position, id) ->
                    startActivity(AddFundTransferActivity.addOrModifyCycle(this, cycleIds.get(position))));
        }
        load(cycle);
        addDisposable(JZApp.getEBus().toUIObserverable().subscribe(o -> {
            if (o instanceof TransferCycleChangeEvent) {
                load(cycle);
            }
        }));
    }

    private void load(boolean cycle) {
        TransferCycleService service = APIServiceManager.getInstance().getTransferCycleService();
        String userId = JZApp.getCurrentUserId();
        if (cycle) {
            addDisposable(service.getAllTransferCycle(this, userId)
                    .compose(JZApp.<List<TransferCycle>>workerSThreadChange())
                    .subscribe(cycles -> {
                        rows.clear();
                        cycleIds.clear();
                        for (TransferCycle item : cycles) {
                            cycleIds.add(item.getCycleId());
                            rows.add(item.getOutAccount().getAccountName() + " → " + item.getInAccount().getAccountName()
                                    + " " + Utility.formatMoney(item.getMoney()) + " 自" + DateUtil.formatDate(item.getStartDate()));
                        }
                        adapter.notifyDataSetChanged();
                    }, throwable -> showToast("读取数据失败")));
        } else {
            addDisposable(service.getUserTransferRecords(this, userId)
                    .compose(JZApp.<List<UserCharge[]>>workerSThreadChange())
                    .subscribe(records -> {
                        rows.clear();
                        for (UserCharge[] record : records) {
                            rows.add(DateUtil.formatDate(record[0].getDate()) + " " + record[0].getFundAccount().getAccountName()
                                    + " → " + record[1].getFundAccount().getAccountName() + " " + Utility.formatMoney(record[0].getMoney()));
                        }
                        adapter.notifyDataSetChanged();
                    }, throwable -> showToast("读取数据失败")));
        }
    }
}
