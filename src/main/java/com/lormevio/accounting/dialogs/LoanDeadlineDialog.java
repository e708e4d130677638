package com.lormevio.accounting.dialogs;

import android.content.Context;

/**
 * 贷款期限，以 6 期为一档：第 position 档为 position × 6 期（车贷 halfYear 为 true 时按“x 年 y 个月”显示，最长 10 年）
 */
public class LoanDeadlineDialog extends ChoiceListDialog {

    public interface OnDeadLineListener {
        void onChooseLine(int position);
    }

    private OnDeadLineListener listener;

    public LoanDeadlineDialog(Context context, boolean halfYear) {
        super(context);
        setTitle("贷款期限");
        String[] items = new String[21];
        items[0] = "请选择";
        for (int i = 1; i < items.length; i++) {
            int months = i * 6;
            items[i] = halfYear && months % 12 != 0
                    ? (months / 12 == 0 ? "" : months / 12 + "年") + "6个月（" + months + "期）"
                    : months / 12 + "年（" + months + "期）";
        }
        setItems(items);
    }

    public void setCurrentDay(int position, boolean notify) {
        setCurrent(position);
        if (notify && listener != null) {
            listener.onChooseLine(position);
        }
    }

    public String getCurrentText() {
        return getItem(getCurrent());
    }

    public void setOnDeadLineListener(OnDeadLineListener listener) {
        this.listener = listener;
    }

    @Override
    void onChoose(int position) {
        if (listener != null) {
            listener.onChooseLine(position);
        }
    }
}
