package com.lormevio.accounting.jz;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.accounting.tinker.app.BaseBuildInfo;
import com.lormevio.accounting.R;
import com.lormevio.accounting.jz.message.acitivity.MessageBoxActivity;
import com.lormevio.accounting.net.NetRes;

/**
 * 帮助与反馈：写一条意见反馈发给后端；“我的反馈”进入消息盒子看回复。
 */
public class HelpAndFeedbackActivity extends BaseActivity {
    // 反馈类型：1 意见建议；系统：1 Android；ilabel 0 新反馈
    private static final String TYPE_SUGGEST = "1";
    private static final int SYSTEM_ANDROID = 1;

    private EditText contentEdit;
    private EditText contactEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_feedback);
        ((TextView) findViewById(R.id.tv_toolbarTitle)).setText(R.string.feedback_title);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        contentEdit = findViewById(R.id.et_feedback_content);
        contactEdit = findViewById(R.id.et_feedback_contact);
        findViewById(R.id.btn_feedback_send).setOnClickListener(v -> send());
        findViewById(R.id.tv_my_feedback).setOnClickListener(v ->
                startActivity(new android.content.Intent(this, MessageBoxActivity.class)));
    }

    private void send() {
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast(R.string.feedback_empty);
            return;
        }
        showDialog();
        addDisposable(JZApp.getJzNetApi().clientSuggest(JZApp.getCurrentUserId(), TYPE_SUGGEST,
                contactEdit.getText().toString().trim(), content, SYSTEM_ANDROID, Build.MODEL,
                BaseBuildInfo.versionName, Build.VERSION.RELEASE, "0")
                .compose(JZApp.<NetRes>workerSIOThreadChange())
                .subscribe(res -> {
                    dismissDialog();
                    showToast(res.getDesc());
                    if (res.isResOk()) {
                        contentEdit.getText().clear();
                    }
                }, e -> {
                    dismissDialog();
                    showToast(R.string.network_not_connected);
                }));
    }
}
