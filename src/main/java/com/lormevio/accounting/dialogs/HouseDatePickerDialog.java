package com.lormevio.accounting.dialogs;

import android.content.Context;

/**
 * 房贷、车贷的首期还款年月：与 MonthPickerDialog 相同的年月列表，回调的 month 从 0 起
 */
public class HouseDatePickerDialog extends MonthPickerDialog {

    public interface IDateSelectedCallback {
        void onDateSelected(int year, int month);
    }

    public HouseDatePickerDialog(Context context, IDateSelectedCallback callback) {
        super(context, "选择年月", callback::onDateSelected);
    }
}
