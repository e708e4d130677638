package com.lormevio.accounting.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.lormevio.accounting.R;

/**
 * 已绑定的登录方式（0 手机号，1 微信，2 QQ）的操作：解除绑定。
 */
public class BindOperatorDialog extends Dialog {
    private static final String[] NAMES = {"手机号", "微信", "QQ"};
    private int type;

    public interface OnItemClickListener {
        void onclick(String type);
    }

    public BindOperatorDialog(Context context, OnItemClickListener listener) {
        super(context, R.style.dialog2);
        setContentView(R.layout.dialog_bind_operator);
        findViewById(R.id.tv_unbind).setOnClickListener(v -> {
            dismiss();
            listener.onclick(String.valueOf(type));
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    public void setType(int type) {
        this.type = type;
        ((TextView) findViewById(R.id.tv_unbind)).setText("解除绑定" + NAMES[type]);
    }
}
