package com.lormevio.accounting.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.widget.DatePicker;

import com.lormevio.accounting.R;

import java.util.Calendar;

/**
 * 选日期的对话框：确定后把年、月（0 起）、日交给回调。
 */
public class DateTimePickerDialog extends Dialog {
    private final DatePicker datePicker;

    public interface IDateSelectedCallback {
        void onDateSelected(int year, int month, int day);
    }

    public DateTimePickerDialog(Context context, IDateSelectedCallback callback) {
        super(context, R.style.dialog2);
        setContentView(R.layout.dialog_date_time_picker);
        datePicker = findViewById(R.id.date_picker);
        findViewById(R.id.tv_ok).setOnClickListener(v -> {
            dismiss();
            callback.onDateSelected(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        });
    }

    /** 日期旁是否显示星期：这个选择器不显示星期 */
    public void setShowWeekDay(boolean show) {
    }

    /** 最早可选 startYear 年 1 月 1 日 */
    public void setStartYear(int startYear) {
        Calendar start = Calendar.getInstance();
        start.set(startYear, Calendar.JANUARY, 1, 0, 0, 0);
        datePicker.setMinDate(start.getTimeInMillis());
    }

    public void setCurrentDate(int year, int month, int day, boolean showTime) {
        datePicker.updateDate(year, month, day);
    }
}
