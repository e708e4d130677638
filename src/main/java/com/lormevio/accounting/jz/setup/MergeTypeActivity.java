package com.lormevio.accounting.jz.setup;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.busEvents.RecordChangeEvent;
import com.lormevio.accounting.db.AccountBook;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserBillType;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 类别合并：把当前账本的一个类别的流水移到另一个同收支类型的类别，再删掉前一个类别。
 */
public class MergeTypeActivity extends BaseActivity {
    // 类别的收支类型：0 收入，1 支出
    private static final int TYPE_IN = 0;
    private static final int TYPE_OUT = 1;

    private RadioGroup typeGroup;
    private Spinner fromSpinner;
    private Spinner toSpinner;
    private final List<UserBillType> bills = new ArrayList<>();
    private String userId;
    private String booksId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge_type);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.merge_type_title);
        typeGroup = findViewById(R.id.rg_charge_type);
        fromSpinner = findViewById(R.id.sp_merge_from);
        toSpinner = findViewById(R.id.sp_merge_to);
        User user = JZApp.getCurrentUser();
        userId = user.getUserId();
        AccountBook book = user.getBooksType();
        booksId = book == null ? userId : book.getBooksId();
        typeGroup.setOnCheckedChangeListener((group, checkedId) -> loadBills());
        findViewById(R.id.btn_merge).setOnClickListener(v -> merge());
        loadBills();
    }

    private void loadBills() {
        int type = typeGroup.getCheckedRadioButtonId() == R.id.rb_in ? TYPE_IN : TYPE_OUT;
        addDisposable(APIServiceManager.getInstance().getUserBillTypeService()
                .getUserBillTypes(this, userId, booksId, type)
                .compose(JZApp.<List<UserBillType>>workerSThreadChange())
                .subscribe(list -> {
                    if (type != (typeGroup.getCheckedRadioButtonId() == R.id.rb_in ? TYPE_IN : TYPE_OUT)) {
                        return;
                    }
                    bills.clear();
                    bills.addAll(list);
                    List<String> names = new ArrayList<>();
                    for (UserBillType bill : list) {
                        names.add(bill.getName());
                    }
                    fromSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
                    toSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
                }, e -> log.e("load bill types failed", e)));
    }

    private void merge() {
        int from = fromSpinner.getSelectedItemPosition();
        int to = toSpinner.getSelectedItemPosition();
        if (from < 0 || to < 0 || from == to) {
            showToast(R.string.merge_type_same);
            return;
        }
        addDisposable(APIServiceManager.getInstance().getUserBillTypeService()
                .mergeBillType(this, bills.get(from), bills.get(to))
                .compose(JZApp.<Integer>workerSThreadChange())
                .subscribe(count -> {
                    showToast(getString(R.string.merge_type_done, count));
                    JZApp.getEBus().post(new RecordChangeEvent());
                    JZApp.doDelaySync();
                    finish();
                }, e -> {
                    log.e("merge bill type failed", e);
                    showToast(R.string.merge_type_failed);
                }));
    }
}
