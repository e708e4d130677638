package com.lormevio.accounting.dialogs;

import android.content.Context;

/**
 * 选择每月的某一天（账单日、还款日）：1 到 dayCount 日
 */
public class CreditDayPickerDialog extends ChoiceListDialog {

    public interface IDaySelectedCallBack {
        void onDaySelected(int day);
    }

    private IDaySelectedCallBack callBack;

    public CreditDayPickerDialog(Context context) {
        super(context);
        setDayCount(31);
    }

    public void setDayCount(int dayCount) {
        String[] days = new String[dayCount];
        for (int i = 0; i < dayCount; i++) {
            days[i] = "每月" + (i + 1) + "日";
        }
        setItems(days);
    }

    public void setCurrentDay(int day, boolean notify) {
        setCurrent(day - 1);
        if (notify && callBack != null) {
            callBack.onDaySelected(day);
        }
    }

    public void setCallBack(IDaySelectedCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    void onChoose(int position) {
        if (callBack != null) {
            callBack.onDaySelected(position + 1);
        }
    }
}
