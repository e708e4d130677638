package com.lormevio.accounting.dialogs;

import android.app.Dialog;
import android.content.Context;

import com.lormevio.accounting.R;
import com.lormevio.accounting.course.Interface.OnCallbackAny;

/**
 * 登录前的协议提示：同意（回调 "1"）、查看隐私政策（"2"）、查看用户服务协议（"3"）。
 */
public class LicenseRemindDialog extends Dialog {

    public LicenseRemindDialog(Context context, OnCallbackAny callback) {
        super(context, R.style.dialog2);
        setContentView(R.layout.dialog_license_remind);
        findViewById(R.id.tv_next).setOnClickListener(v -> callback.onCallback("1", "1"));
        findViewById(R.id.tv_privacy).setOnClickListener(v -> callback.onCallback("2", "2"));
        findViewById(R.id.tv_agreement).setOnClickListener(v -> callback.onCallback("3", "3"));
    }
}
