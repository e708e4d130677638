package com.lormevio.accounting.jz;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * 搜索流水：按输入的关键字（类别名、备注或金额）查当前用户全部账本的流水，新的在前，每行“类别 金额 日期 备注”。
 */
public class SearchActivity extends BaseActivity {
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        ((ListView) findViewById(R.id.search_list)).setAdapter(adapter);
        final EditText input = findViewById(R.id.search_input);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(input.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    private void search(String key) {
        if (key.trim().isEmpty()) {
            return;
        }
        addDisposable(APIServiceManager.getInstance().getStatisticsService()
                .searchUserCharge(this, JZApp.getCurrentUserId(), null, key, null)
                .compose(JZApp.<List<ChargeItemData>>workerSThreadChange())
                .subscribe(new Consumer<List<ChargeItemData>>() {
                    @Override
                    public void accept(List<ChargeItemData> charges) throws Exception {
                        rows.clear();
                        for (ChargeItemData charge : charges) {
                            String memo = charge.getMemo() == null ? "" : "  " + charge.getMemo();
                            rows.add(charge.getBillName() + "  " + Utility.formatMoneyWithTS(charge.getMoney()) + "  "
                                    + DateUtil.getDayFormat().format(charge.getDate()) + memo);
                        }
                        adapter.notifyDataSetChanged();
                        findViewById(R.id.empty_list).setVisibility(rows.isEmpty() ? android.view.View.VISIBLE : android.view.View.GONE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("SearchActivity", "search failed", throwable);
                    }
                }));
    }
}
