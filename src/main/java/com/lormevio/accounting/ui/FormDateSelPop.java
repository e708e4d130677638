package com.lormevio.accounting.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lormevio.accounting.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 报表的自定义时间段：开始和结束两个日期，可选范围为 [startDate, endDate]；确定时回调（开始 0 点，结束当天最后一刻）。
 */
public class FormDateSelPop extends FrameLayout {
    private DatePicker startPicker;
    private DatePicker endPicker;
    private Date startDate;
    private Date endDate;
    private Date selectedStart;
    private Date selectedEnd;
    private OnDateSelListener listener;

    public FormDateSelPop(Context context) {
        this(context, null);
    }

    public FormDateSelPop(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_form_date_sel, this, true);
        startPicker = findViewById(R.id.date_start);
        endPicker = findViewById(R.id.date_end);
        findViewById(R.id.date_sel_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Date start = pickedDate(startPicker, false);
                Date end = pickedDate(endPicker, true);
                if (start.after(end)) {
                    Toast.makeText(getContext(), R.string.form_date_start_after_end, Toast.LENGTH_SHORT).show();
                    return;
                }
                selectedStart = start;
                selectedEnd = end;
                if (listener != null) {
                    listener.onDateSel(start, end);
                }
            }
        });
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /** 可选的最早和最晚日期 */
    public void setStartEndDate(Date start, Date end) {
        for (DatePicker picker : new DatePicker[]{startPicker, endPicker}) {
            picker.setMinDate(0);
            picker.setMaxDate(end.getTime());
            picker.setMinDate(Math.min(start.getTime(), end.getTime()));
        }
    }

    /** 两个日期停在上次选的时间段，没选过时为 [startDate, endDate] */
    public void setSelectedDate() {
        show(startPicker, selectedStart != null ? selectedStart : startDate);
        show(endPicker, selectedEnd != null ? selectedEnd : endDate);
    }

    public void setOnDateSelListener(OnDateSelListener listener) {
        this.listener = listener;
    }

    /** 默认皮肤没有要换的颜色 */
    public void updateSkin() {
    }

    private static void show(DatePicker picker, Date date) {
        if (date == null) return;
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        picker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
    }

    private static Date pickedDate(DatePicker picker, boolean endOfDay) {
        Calendar cal = Calendar.getInstance();
        cal.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth(), endOfDay ? 23 : 0, endOfDay ? 59 : 0, endOfDay ? 59 : 0);
        cal.set(Calendar.MILLISECOND, endOfDay ? 999 : 0);
        return cal.getTime();
    }

    public interface OnDateSelListener {
        void onDateSel(Date startDate, Date endDate);
    }
}
