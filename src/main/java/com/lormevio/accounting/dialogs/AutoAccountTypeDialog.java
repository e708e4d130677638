package com.lormevio.accounting.dialogs;

import android.content.Context;
import android.view.View;

import com.lormevio.accounting.R;

/**
 * 选择收入或支出：点哪一项就把它的 id（ll_type_in / ll_type_out）交给回调后关闭。
 */
public class AutoAccountTypeDialog extends BottomDialog implements View.OnClickListener {
    private final ITypeChoose listener;

    public interface ITypeChoose {
        void onTypeChoose(int type);
    }

    public AutoAccountTypeDialog(Context context, ITypeChoose listener) {
        super(context);
        this.listener = listener;
        setContentView(R.layout.dialog_auto_account_type);
        findViewById(R.id.ll_type_in).setOnClickListener(this);
        findViewById(R.id.ll_type_out).setOnClickListener(this);
    }

    /** 0 收入，1 支出：当前的一项标为选中 */
    public void setType(int type) {
        findViewById(R.id.ll_type_in).setSelected(type == 0);
        findViewById(R.id.ll_type_out).setSelected(type == 1);
    }

    @Override
    public void onClick(View v) {
        listener.onTypeChoose(v.getId());
        dismiss();
    }
}
