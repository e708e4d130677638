package com.lormevio.accounting.jz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.db.UserBillType;

import java.util.UUID;

/**
 * 添加记账类别：在当前账本里加一个收入（0）或支出（1）类别，以 "RESULT_USER_BILL" 返回；同名的不再添加。
 */
public class AddUserBillTypeActivity extends BaseActivity {
    private static final String PARAM_TYPE = "PARAM_TYPE";

    public static Intent getStartIntent(Context context, int type) {
        Intent intent = new Intent(context, AddUserBillTypeActivity.class);
        intent.putExtra(PARAM_TYPE, type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user_bill_type);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        final int type = getIntent().getIntExtra(PARAM_TYPE, 1);
        setTitle(type == 1 ? "添加支出类别" : "添加收入类别");
        findViewById(R.id.ok).setOnClickListener(v -> {
            String name = ((EditText) findViewById(R.id.bill_name)).getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                showToast("类别名称不可为空");
                return;
            }
            final UserBillType billType = new UserBillType();
            billType.setBillId(UUID.randomUUID().toString());
            billType.setUserId(JZApp.getCurrentUserId());
            billType.setBooksId(JZApp.getCurrentUser().getUserExtra().getAccountBook().getBooksId());
            billType.setName(name);
            billType.setType(type);
            billType.setColor("#2B7BE5");
            addDisposable(APIServiceManager.getInstance().getUserBillTypeService()
                    .addOrModifyUserBillType(this, billType, null, 0)
                    .compose(JZApp.<Integer>workerSThreadChange())
                    .subscribe(result -> {
                        if (result < 0) {
                            showToast("类别已存在");
                            return;
                        }
                        setResult(RESULT_OK, new Intent().putExtra("RESULT_USER_BILL", billType));
                        finish();
                    }, throwable -> showToast("添加失败")));
        });
    }
}
