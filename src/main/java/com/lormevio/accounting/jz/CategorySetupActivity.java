package com.lormevio.accounting.jz;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.busEvents.CategoryChangeEvent;
import com.lormevio.accounting.db.UserBillType;
import com.lormevio.accounting.dialogs.JZAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 收支类别管理：当前账本的支出（1）或收入（0）类别；添加走 AddUserBillTypeActivity，长按删除。
 * 改动后发 CategoryChangeEvent，报表随之刷新。
 */
public class CategorySetupActivity extends BaseActivity {
    private static final int REQUEST_ADD = 1;
    private final List<UserBillType> types = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_setup);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle(R.string.category_title);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView listView = findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            final UserBillType billType = types.get(position);
            new JZAlertDialog(this).setMessage(getString(R.string.setup_delete_confirm, billType.getName()))
                    .setPositiveButton(null, (dialog, which) -> addDisposable(APIServiceManager.getInstance()
                            .getUserBillTypeService().removeUserBill(this, billType)
                            .compose(JZApp.<Integer>workerSThreadChange())
                            .subscribe(rows -> changed(), e -> showToast(R.string.setup_save_failed))))
                    .setNegativeButton(null, null)
                    .show();
            return true;
        });
        ((RadioGroup) findViewById(R.id.rg_type)).setOnCheckedChangeListener((group, checkedId) -> {
            type = checkedId == R.id.rb_out ? 1 : 0;
            load();
        });
        findViewById(R.id.btn_add).setOnClickListener(v ->
                startActivityForResult(AddUserBillTypeActivity.getStartIntent(this, type), REQUEST_ADD));
        load();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD && resultCode == RESULT_OK) {
            changed();
        }
    }

    private void changed() {
        JZApp.getEBus().post(new CategoryChangeEvent());
        load();
    }

    private void load() {
        addDisposable(APIServiceManager.getInstance().getUserBillTypeService()
                .getUserBillTypes(this, JZApp.getCurrentUserId(),
                        JZApp.getCurrentUser().getUserExtra().getAccountBook().getBooksId(), type)
                .compose(JZApp.<List<UserBillType>>workerSThreadChange())
                .subscribe(list -> {
                    types.clear();
                    types.addAll(list);
                    adapter.clear();
                    for (UserBillType billType : list) {
                        adapter.add(billType.getName());
                    }
                }, e -> showToast(R.string.setup_load_failed)));
    }
}
