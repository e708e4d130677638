package com.lormevio.accounting.jz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.jz.login.LoginOrRegisterHelper;
import com.lormevio.accounting.utils.AppUtils;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 验证码登录：手机号收到短信验证码后登录，没有注册的号码同时注册。
 * 登录后去首页，或（doNormalJump 为 false 时）回到打开它的页面。
 */
public class CodeLoginActivity extends BaseActivity {
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_DO_NORMAL_JUMP = "doNormalJump";

    private EditText phoneInput;
    private EditText codeInput;

    public static Intent getStartIntent(Context context) {
        return getStartIntent(context, 0);
    }

    public static Intent getStartIntent(Context context, int type) {
        return getStartIntent(context, type, true);
    }

    public static Intent getStartIntent(Context context, int type, boolean doNormalJump) {
        return new Intent(context, CodeLoginActivity.class)
                .putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_DO_NORMAL_JUMP, String.valueOf(doNormalJump));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_login);
        phoneInput = findViewById(R.id.et_phone);
        codeInput = findViewById(R.id.et_code);
        TextView sendButton = findViewById(R.id.tv_send_code);
        sendButton.setOnClickListener(v -> {
            String phone = phoneInput.getText().toString().trim();
            if (!AppUtils.isMobileNo(phone)) {
                showToast(R.string.reg_phone_error);
            } else if (checkNetwork()) {
                LoginOrRegisterHelper.requestImgCode(this, phone, null, sendButton, codeInput, true);
            }
        });
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
    }

    private void login() {
        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        if (!AppUtils.isMobileNo(phone)) {
            showToast(R.string.reg_phone_error);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }
        if (!checkNetwork()) {
            return;
        }
        JSONObject body = new JSONObject(LoginOrRegisterHelper.appendExtraPhoneMsg(this, new java.util.HashMap<>()));
        try {
            body.put("cmobileNo", phone).put("yzm", code).put("cuserid", JZApp.getCurrentUserId());
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        showDialog();
        addDisposable(JZApp.getJzNetApi().codeLoginRegister(RequestBody.create(MediaType.parse("application/json"), body.toString()))
                .compose(JZApp.workerSIOThreadChange())
                .subscribe(res -> {
                    dismissDialog();
                    if (res.isResOk()) {
                        LoginOrRegisterHelper.handleLoginResult(this, res.getResult(), "mobile", null, false, false);
                    } else {
                        showToast(res.getDesc());
                    }
                }, e -> {
                    dismissDialog();
                    showToast(R.string.friendly_error_toast);
                }));
    }
}
