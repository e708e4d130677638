package com.lormevio.accounting.jz;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.lormevio.accounting.R;
import com.lormevio.accounting.sync.SyncService;

/**
 * 注销账号：向绑定的手机号发验证码，填入后注销；本机随后换成新的游客用户。
 */
public class LogoutActivity extends BaseActivity {
    private EditText codeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout);
        codeInput = findViewById(R.id.et_code);
        findViewById(R.id.tv_send_code).setOnClickListener(v -> sendCode());
        findViewById(R.id.btn_logout).setOnClickListener(v -> deleteAccount());
    }

    private void sendCode() {
        if (!checkNetwork()) {
            return;
        }
        showDialog();
        addDisposable(JZApp.getJzNetApi().deleteUserBeforeCheck(JZApp.getCurrentUserId())
                .compose(JZApp.workerSIOThreadChange())
                .subscribe(res -> {
                    dismissDialog();
                    showToast(res.getDesc());
                }, e -> {
                    dismissDialog();
                    showToast(R.string.friendly_error_toast);
                }));
    }

    private void deleteAccount() {
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }
        if (!checkNetwork()) {
            return;
        }
        showDialog();
        addDisposable(JZApp.getJzNetApi().deleteUser(code)
                .compose(JZApp.workerSIOThreadChange())
                .subscribe(res -> {
                    dismissDialog();
                    showToast(res.getDesc());
                    if (res.isResOk()) {
                        SyncService.doLogout(getApplicationContext(), false);
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }, e -> {
                    dismissDialog();
                    showToast(R.string.friendly_error_toast);
                }));
    }
}
