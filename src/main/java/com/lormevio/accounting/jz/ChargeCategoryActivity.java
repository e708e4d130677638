package com.lormevio.accounting.jz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.db.UserBillType;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择记账类别：列出与当前类别同一账本、同为收入或支出的类别，点一项以 "RESULT_USER_BILL" 返回。
 */
public class ChargeCategoryActivity extends BaseActivity {
    private static final String PARAM_BILL = "PARAM_BILL";

    public static Intent getStartIntent(Context context, UserBillType billType, String from) {
        Intent intent = new Intent(context, ChargeCategoryActivity.class);
        intent.putExtra(PARAM_BILL, billType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_list);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle("选择类别");
        UserBillType current = getIntent().getParcelableExtra(PARAM_BILL);
        final List<UserBillType> types = new ArrayList<>();
        final List<String> names = new ArrayList<>();
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        ListView listView = findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("RESULT_USER_BILL", types.get(position)));
            finish();
        });
        addDisposable(APIServiceManager.getInstance().getUserBillTypeService()
                .getUserBillTypes(this, current.getUserId(), current.getBooksId(), current.getType())
                .compose(JZApp.<List<UserBillType>>workerSThreadChange())
                .subscribe(list -> {
                    types.addAll(list);
                    for (UserBillType type : list) {
                        names.add(type.getName());
                    }
                    adapter.notifyDataSetChanged();
                }, throwable -> showToast("读取类型失败！")));
    }
}
