package com.lormevio.accounting.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.CalendarView
import com.lormevio.accounting.R
import com.lormevio.accounting.course.Interface.OnCallbackAny
import com.lormevio.accounting.jz.BaseActivity
import java.util.Calendar
import java.util.Date

/**
 * 日期选择：flag1 为真时不能选今天以后的日子，flag2 为真时不能选默认日期以前的日子；
 * "完成"回调 (所选日期, 默认日期)。
 */
class CalendarPickerDialog(
    mContext: BaseActivity,
    private val flag1: Boolean,
    private val flag2: Boolean,
    private val defaultDate: Date,
    private val onCallbackAny: OnCallbackAny
) : Dialog(mContext) {

    private val picked: Calendar = Calendar.getInstance()

    /** 选中默认日期 */
    fun setDefaultDate() {
        picked.time = defaultDate
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_calendar_picker)
        val calendarView = findViewById<CalendarView>(R.id.calendar)
        if (flag1) calendarView.maxDate = System.currentTimeMillis()
        if (flag2) calendarView.minDate = defaultDate.time
        calendarView.date = picked.timeInMillis
        calendarView.setOnDateChangeListener { _, year, month, dayOfMonth -> picked.set(year, month, dayOfMonth) }
        findViewById<View>(R.id.tv_ok).setOnClickListener {
            onCallbackAny.onCallback(picked.time, defaultDate)
            dismiss()
        }
    }
}
