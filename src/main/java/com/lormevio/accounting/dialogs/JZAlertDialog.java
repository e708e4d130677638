package com.lormevio.accounting.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lormevio.accounting.R;

/**
 * 提示对话框：可选标题、一段提示文字、确定按钮和可选的取消按钮；点按钮后先回调再关闭。
 */
public class JZAlertDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final TextView positiveView;
    private final TextView negativeView;

    public JZAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jz_alert_dialog);
        titleView = findViewById(R.id.jz_alert_title);
        messageView = findViewById(R.id.jz_alert_message);
        positiveView = findViewById(R.id.jz_alert_positive);
        negativeView = findViewById(R.id.jz_alert_negative);
        positiveView.setOnClickListener(clickThen(null, DialogInterface.BUTTON_POSITIVE));
    }

    public JZAlertDialog setHeadTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public JZAlertDialog setMessage(CharSequence message) {
        messageView.setText(message);
        return this;
    }

    /** 文字为空时用“确定” */
    public JZAlertDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        if (!TextUtils.isEmpty(text)) {
            positiveView.setText(text);
        }
        positiveView.setOnClickListener(clickThen(listener, DialogInterface.BUTTON_POSITIVE));
        return this;
    }

    /** 文字为空时用“取消” */
    public JZAlertDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        if (!TextUtils.isEmpty(text)) {
            negativeView.setText(text);
        }
        negativeView.setVisibility(View.VISIBLE);
        negativeView.setOnClickListener(clickThen(listener, DialogInterface.BUTTON_NEGATIVE));
        return this;
    }

    private View.OnClickListener clickThen(final DialogInterface.OnClickListener listener, final int which) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(JZAlertDialog.this, which);
                }
                dismiss();
            }
        };
    }
}
