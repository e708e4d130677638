package com.lormevio.accounting.dialogs;

import android.content.Context;

/**
 * 贷款类型：1 商业贷款，2 公积金贷款，3 组合贷款
 */
public class LoanTypeDialog extends ChoiceListDialog {

    public interface OnLoanTypeListener {
        void onTypeChoose(int type);
    }

    private OnLoanTypeListener listener;

    public LoanTypeDialog(Context context) {
        super(context);
        setTitle("贷款类型");
        setItems(new String[]{"商业贷款", "公积金贷款", "组合贷款"});
    }

    public void setOnLoanTypeListener(OnLoanTypeListener listener) {
        this.listener = listener;
    }

    @Override
    void onChoose(int position) {
        if (listener != null) {
            listener.onTypeChoose(position + 1);
        }
    }
}
