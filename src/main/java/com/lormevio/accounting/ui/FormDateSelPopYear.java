/*
 * A year-only picker: one wheel lists 2000 to 2050 and opens on the current year. The confirm tap
 * parses the wheel text with the yyyy pattern into selectedDate. A date later than now is refused
 * with a toast; otherwise OnDateSelListener gets that Date as both arguments. Turning the wheel
 * recomputes a day list through buildDayList.
 */
package com.lormevio.accounting.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lormevio.accounting.R;
import com.lormevio.accounting.utils.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 表单日期选择弹出框(年)
 */
public class FormDateSelPopYear extends FrameLayout{

    private WheelView yearWheel;
    private Date today = new Date();
    private Date selectedDate;
    private Date anchorDate;

    public OnDateSelListener mListener;

    public FormDateSelPopYear(Context context) {
        super(context);
        init(context);
    }

    public FormDateSelPopYear(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FormDateSelPopYear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_form_date_sel_year, this, true);

        yearWheel = (WheelView) findViewById(R.id.wheel_year);
        List<String> yearList = new ArrayList<>();
        for (int i = 2000; i <= 2050; i++) {
            yearList.add(String.valueOf(i));
        }
        yearWheel.updateData(yearList);

        yearWheel.setOnDateSelectListener(new WheelView.OnDateSelectListener() {
            @Override
            public void onDateSelect() {
                String year = yearWheel.getCurrentText();
                buildDayList(year,null);
            }
        });

        // The wheel opens on the year of the calendar from DateUtil.getDayZeroTimeCal.
        Calendar calendar = DateUtil.getDayZeroTimeCal();
        int currentYear = calendar.get(Calendar.YEAR);
        yearWheel.setCurrentPos(String.valueOf(currentYear), false);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        String currentMonthStr = currentMonth <= 9 ? "0" + currentMonth : String.valueOf(currentMonth);

        findViewById(com.jz.belnorex.R.id.date_sel_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is re-read from the wheel on every tap, even when no listener is
                // set; the toast path returns before the callback.
                saveSelection();
                if (mListener != null) {
                    if (selectedDate.after(new Date())) {
                        Toast.makeText(context, "选择时间不能大于当前时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mListener.onDateSel(selectedDate, selectedDate);
                }
            }
        });
    }

    private void saveSelection() {
        // Parses the wheel text alone, for example "2025", with the yyyy pattern.
        selectedDate = DateUtil.parseDate(yearWheel.getCurrentText(), "yyyy");
    }

    /**
     * Only the year is set, so the calendar keeps the current month and day. Choosing this year
     * lists 01 up to today's day; any other year lists every day of the current month in that
     * year, so February 2024 gives 29 when run in February.
     */
    private void buildDayList(String year, String month) {
        List<String> days = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, Integer.valueOf(year));
        int maxSize;
        Calendar today = Calendar.getInstance();
        if (isSameMonth(calendar, today)) {
            maxSize = today.get(Calendar.DAY_OF_MONTH);
        } else {
            maxSize = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        for (int i = 1; i <= maxSize; i++) {
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), i);
            days.add(DateUtil.formatDate(calendar.getTime(), "dd"));
        }
    }

    private boolean isSameMonth(Calendar calendar1, Calendar calendar2) {
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH);
    }

    /**
     * Moves the wheel to the date's four-digit year; selectedDate is set only by the next confirm
     * tap.
     */
    public void setSelectedDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String yearStr = DateUtil.formatDate(calendar.getTime(), "yyyy");
        String monthStr = DateUtil.formatDate(calendar.getTime(), "MM");
        String dayStr = DateUtil.formatDate(calendar.getTime(), "dd");

        yearWheel.setCurrentPos(yearStr, false);
    }

    public void setOnDateSelListener(OnDateSelListener listener) {
        mListener = listener;
    }


    /**
     * The confirm handler passes the same selected Date as both arguments.
     */
    public interface OnDateSelListener {
        void onDateSel(Date anchorDate, Date selectedDate);
    }

}
