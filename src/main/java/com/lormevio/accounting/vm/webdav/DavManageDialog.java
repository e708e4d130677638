package com.lormevio.accounting.vm.webdav;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.lormevio.accounting.R;
import com.paul623.wdsyncer.SyncConfig;

/**
 * WebDAV 配置：服务器地址、账号和密码，保存进 SyncConfig。
 */
public class DavManageDialog extends Dialog {

    public DavManageDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dav_manage);
        final SyncConfig config = new SyncConfig(getContext());
        final EditText server = findViewById(R.id.et_dav_server);
        final EditText account = findViewById(R.id.et_dav_account);
        final EditText password = findViewById(R.id.et_dav_password);
        server.setText(config.getServerUrl());
        account.setText(config.getUserAccount());
        password.setText(config.getPassWord());
        findViewById(R.id.btn_dav_save).setOnClickListener(v -> {
            config.setServerUrl(server.getText().toString().trim());
            config.setUserAccount(account.getText().toString().trim());
            config.setPassWord(password.getText().toString());
            dismiss();
        });
    }
}
