package com.lormevio.accounting.dialogs;

import android.content.Context;

import java.util.Calendar;

/**
 * 选择年月：从去年一月起的 10 年，回调的 month 从 0 起（与 Calendar 相同）
 */
public class HouseDatePickerDialog extends ChoiceListDialog {

    public interface IDateSelectedCallback {
        void onDateSelected(int year, int month);
    }

    private final IDateSelectedCallback callback;
    private final int firstYear;

    public HouseDatePickerDialog(Context context, IDateSelectedCallback callback) {
        super(context);
        this.callback = callback;
        setTitle("选择年月");
        Calendar now = Calendar.getInstance();
        firstYear = now.get(Calendar.YEAR) - 1;
        String[] items = new String[120];
        for (int i = 0; i < items.length; i++) {
            items[i] = (firstYear + i / 12) + "年" + (i % 12 + 1) + "月";
        }
        setItems(items);
        setCurrent(12 + now.get(Calendar.MONTH));
    }

    @Override
    void onChoose(int position) {
        callback.onDateSelected(firstYear + position / 12, position % 12);
    }
}
