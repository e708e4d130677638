package com.lormevio.accounting.jz.wish;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.db.Wish;
import com.lormevio.accounting.dialogs.JZAlertDialog;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import io.reactivex.Single;

/**
 * 心愿存钱：用户进行中的心愿（名称和目标金额），可添加；长按删除（进回收站）。
 */
public class WishRecordActivity extends BaseActivity {
    private final List<Wish> wishes = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_list);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle(R.string.wish_title);
        final EditText name = findViewById(R.id.et_name);
        final EditText money = findViewById(R.id.et_value);
        name.setHint(R.string.wish_name_hint);
        money.setHint(R.string.wish_money_hint);
        money.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView listView = findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            final Wish wish = wishes.get(position);
            new JZAlertDialog(this).setMessage(getString(R.string.setup_delete_confirm, wish.getWishName()))
                    .setPositiveButton(null, (dialog, which) -> save(APIServiceManager.getInstance().getWishService()
                            .deleteWish(this, wish, wish.getUserId())))
                    .setNegativeButton(null, null)
                    .show();
            return true;
        });
        findViewById(R.id.btn_add).setOnClickListener(v -> {
            String wishName = name.getText().toString().trim();
            double wishMoney;
            try {
                wishMoney = Double.parseDouble(money.getText().toString());
            } catch (NumberFormatException e) {
                wishMoney = 0;
            }
            if (TextUtils.isEmpty(wishName)) {
                showToast(R.string.wish_name_empty);
            } else if (wishMoney <= 0) {
                showToast(R.string.wish_money_empty);
            } else {
                Wish wish = new Wish(UUID.randomUUID().toString());
                wish.setUserId(JZApp.getCurrentUserId());
                wish.setWishName(wishName);
                wish.setWishMoney(wishMoney);
                name.getText().clear();
                money.getText().clear();
                save(APIServiceManager.getInstance().getWishService().addWish(this, wish, wish.getUserId()));
            }
        });
        load();
    }

    private void save(Single<Integer> change) {
        addDisposable(change.compose(JZApp.<Integer>workerSThreadChange())
                .subscribe(rows -> load(), e -> showToast(R.string.setup_save_failed)));
    }

    private void load() {
        addDisposable(APIServiceManager.getInstance().getWishService()
                .getUserWishes(this, JZApp.getCurrentUserId(), true)
                .compose(JZApp.<List<Wish>>workerSThreadChange())
                .subscribe(list -> {
                    wishes.clear();
                    wishes.addAll(list);
                    adapter.clear();
                    for (Wish wish : list) {
                        adapter.add(getString(R.string.wish_item, wish.getWishName(), Utility.formatMoney(wish.getWishMoney())));
                    }
                }, e -> showToast(R.string.setup_load_failed)));
    }
}
