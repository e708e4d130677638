package com.lormevio.accounting.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lormevio.accounting.R;

/**
 * 报表分享：显示金额或隐藏金额，点哪个就把它的 id 交给回调后关闭。
 */
public class FormsShareDialog extends Dialog implements View.OnClickListener {
    private final IShareCallback callback;

    public interface IShareCallback {
        void onclick(int id);
    }

    public FormsShareDialog(Context context, IShareCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_forms_share);
        findViewById(R.id.btn_show_money).setOnClickListener(this);
        findViewById(R.id.btn_hide_money).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.tv_cancel) {
            callback.onclick(v.getId());
        }
        dismiss();
    }
}
