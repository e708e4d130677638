package com.lormevio.accounting.jz.expense;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.busEvents.ExpenseEvent;
import com.lormevio.accounting.db.ExpenseProject;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;

import java.util.Date;
import java.util.UUID;

/**
 * 新建报销项目：项目名写在 memo 里
 */
public class ExpenseEditActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_add);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("添加报销");
        final EditText name = findViewById(R.id.account_name);
        findViewById(R.id.ok).setOnClickListener(v -> {
            if (TextUtils.isEmpty(name.getText().toString().trim())) {
                showToast("名称不可为空");
                return;
            }
            ExpenseProject project = new ExpenseProject();
            project.setPid(UUID.randomUUID().toString());
            project.setUserId(JZApp.getCurrentUserId());
            project.setMemo(name.getText().toString().trim());
            project.setWriteDate(new Date());
            addDisposable(APIServiceManager.getInstance().getExpenseProjectService().addExpenseProject(this, project)
                    .compose(JZApp.<Integer>workerSThreadChange())
                    .subscribe(count -> {
                        showToast("保存成功");
                        JZApp.getEBus().post(new ExpenseEvent());
                        finish();
                    }, throwable -> showToast("保存失败！")));
        });
    }
}
