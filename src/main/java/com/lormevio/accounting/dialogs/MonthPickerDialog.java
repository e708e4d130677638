package com.lormevio.accounting.dialogs;

import android.content.Context;

import java.util.Calendar;

/**
 * 选择年月：从去年一月起的 10 年，回调的 month 从 0 起（与 Calendar 相同）
 */
public class MonthPickerDialog extends ChoiceListDialog {

    public interface IMonthSelectedCallback {
        void onMonthSelected(int year, int month);
    }

    private final IMonthSelectedCallback callback;
    private final int firstYear;

    public MonthPickerDialog(Context context, IMonthSelectedCallback callback) {
        this(context, "选择开始月份", callback);
    }

    protected MonthPickerDialog(Context context, String title, IMonthSelectedCallback callback) {
        super(context);
        this.callback = callback;
        setTitle(title);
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
        callback.onMonthSelected(firstYear + position / 12, position % 12);
    }
}
