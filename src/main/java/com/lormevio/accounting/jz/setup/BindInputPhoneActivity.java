package com.lormevio.accounting.jz.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.login.LoginOrRegisterHelper;
import com.lormevio.accounting.utils.AppUtils;

/**
 * 绑定手机号：短信验证码验证号码，并设置这个号码的登录密码。
 * type 为 3 时是更换已绑定的号码，其余为绑定（1 登录后补绑，2 账号与安全页）。
 */
public class BindInputPhoneActivity extends BaseActivity {
    private static final String EXTRA_TYPE = "PARAM_BIND_TYPE";

    private EditText phoneInput;
    private EditText codeInput;
    private EditText pwdInput;

    public static Intent getStartIntent(Context context, int type) {
        Intent intent = new Intent(context, BindInputPhoneActivity.class).putExtra(EXTRA_TYPE, type);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_input_phone);
        phoneInput = findViewById(R.id.et_phone);
        codeInput = findViewById(R.id.et_code);
        pwdInput = findViewById(R.id.et_pwd);
        TextView sendButton = findViewById(R.id.tv_send_code);
        sendButton.setOnClickListener(v -> {
            String phone = phoneInput.getText().toString().trim();
            if (!AppUtils.isMobileNo(phone)) {
                showToast(R.string.reg_phone_error);
            } else if (checkNetwork()) {
                LoginOrRegisterHelper.requestImgCode(this, phone, null, sendButton, codeInput, false);
            }
        });
        findViewById(R.id.btn_bind).setOnClickListener(v -> bind());
    }

    private void bind() {
        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        String pwd = pwdInput.getText().toString().trim();
        if (!AppUtils.isMobileNo(phone)) {
            showToast(R.string.reg_phone_error);
        } else if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
        } else if (pwd.length() < 6) {
            showToast(R.string.reg_pwd_error);
        } else if (checkNetwork()) {
            boolean isBind = getIntent().getIntExtra(EXTRA_TYPE, 1) != 3;
            LoginOrRegisterHelper.bindPhone(this, JZApp.getCurrentUserId(), phone, code, pwd, null, isBind);
        }
    }
}
