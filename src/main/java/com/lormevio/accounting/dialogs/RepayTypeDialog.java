package com.lormevio.accounting.dialogs;

import android.content.Context;

/**
 * 还款方式：1 等额本金，2 等额本息
 */
public class RepayTypeDialog extends ChoiceListDialog {

    public interface OnRepayTypeListener {
        void onChooseType(int type);
    }

    private OnRepayTypeListener listener;

    public RepayTypeDialog(Context context) {
        super(context);
        setTitle("还款方式");
        setItems(new String[]{"等额本金", "等额本息"});
    }

    public void setOnRepayTypeListener(OnRepayTypeListener listener) {
        this.listener = listener;
    }

    @Override
    void onChoose(int position) {
        if (listener != null) {
            listener.onChooseType(position + 1);
        }
    }
}
