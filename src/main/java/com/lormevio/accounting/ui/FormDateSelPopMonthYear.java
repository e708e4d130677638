/*
 * A month-and-year picker: two wheels list the years 2000 to 2050 and the months 01 to 12, and
 * they start on the current year and month. On the confirm tap, saveSelection joins the wheel
 * texts as yyyy-MM and parses them into selectedDate. The handler refuses a date later than now
 * with a toast; otherwise it passes the date to OnDateSelListener as both arguments. A change on
 * either wheel recomputes the chosen month's day list through buildDayList, and setSelectedDate
 * moves both wheels to a given date.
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
 * 表单日期选择弹出框
 */
public class FormDateSelPopMonthYear extends FrameLayout {

    private WheelView yearWheel;
    private WheelView monthWheel;

    private Date today = new Date();
    private Date selectedDate;
    private Date anchorDate;

    public OnDateSelListener mListener;

    public FormDateSelPopMonthYear(Context context) {
        super(context);
        init(context);
    }

    public FormDateSelPopMonthYear(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FormDateSelPopMonthYear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_form_date_sel_month_year, this, true);

        yearWheel = findViewById(R.id.wheel_year);
        monthWheel = findViewById(R.id.wheel_month);
        List<String> yearList = new ArrayList<>();
        for (int i = 2000; i <= 2050; i++) {
            yearList.add(String.valueOf(i));
        }
        yearWheel.updateData(yearList);
        final List<String> monthList = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            // Months are zero-padded (1 becomes 01) so the wheel text fits the MM part of the
            // yyyy-MM pattern.
            monthList.add(i <= 9 ? "0" + i : String.valueOf(i));
        }
        monthWheel.updateData(monthList);

        yearWheel.setOnDateSelectListener(new WheelView.OnDateSelectListener() {
            @Override
            public void onDateSelect() {
                String year = yearWheel.getCurrentText();
                String month = monthWheel.getCurrentText();
                buildDayList(year, month, null);
            }
        });
        monthWheel.setOnDateSelectListener(new WheelView.OnDateSelectListener() {
            @Override
            public void onDateSelect() {
                String year = yearWheel.getCurrentText();
                String month = monthWheel.getCurrentText();
                buildDayList(year, month, null);
            }
        });
        // The wheels open on the current year and month; the month is padded the same way as
        // monthList so the strings match its entries.
        Calendar calendar = DateUtil.getDayZeroTimeCal();
        int currentYear = calendar.get(Calendar.YEAR);
        yearWheel.setCurrentPos(String.valueOf(currentYear), false);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        String currentMonthStr = currentMonth <= 9 ? "0" + currentMonth : String.valueOf(currentMonth);
        monthWheel.setCurrentPos(currentMonthStr, false);
        findViewById(com.jz.belnorex.R.id.date_sel_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is read from the wheels on every tap, before the listener check. A
                // month later than now shows the toast and skips the callback; otherwise the
                // listener gets the same Date twice.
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
        // Example: year 2023 and month 07 give 2023-07, which is parsed with the yyyy-MM pattern.
        String dateStr = yearWheel.getCurrentText() + "-" + monthWheel.getCurrentText();
        selectedDate = DateUtil.parseDate(dateStr, "yyyy-MM");
    }

    /**
     * A leading zero is stripped from the month ("03" becomes "3", "10" stays), and 1 is
     * subtracted because Calendar months are zero-based. In the current month the list stops at
     * today's day; otherwise it covers the whole month, so 2024-02 gives 01 to 29.
     */
    private void buildDayList(String year, String month, String day) {
        List<String> days = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, Integer.valueOf(year));
        if (month.startsWith("0")) {
            month = month.substring(1, 2);
        }
        calendar.set(Calendar.MONTH, Integer.valueOf(month) - 1);
        Calendar today = Calendar.getInstance();
        int maxSize;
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

    /**
     * Compares only the YEAR and MONTH fields; day and time are ignored.
     */
    private boolean isSameMonth(Calendar calendar1, Calendar calendar2) {
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH);
    }

    /**
     * Moves both wheels to the date's year and two-digit month; selectedDate changes only on the
     * next confirm tap.
     */
    public void setSelectedDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String yearStr = DateUtil.formatDate(calendar.getTime(), "yyyy");
        String monthStr = DateUtil.formatDate(calendar.getTime(), "MM");
        String dayStr = DateUtil.formatDate(calendar.getTime(), "dd");

        yearWheel.setCurrentPos(yearStr, false);
        monthWheel.setCurrentPos(monthStr, false);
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
