package com.lormevio.accounting.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lormevio.accounting.R
import com.lormevio.accounting.course.Interface.OnCallbackAny
import com.lormevio.accounting.jz.BaseActivity
import com.lormevio.accounting.ui.WheelView

/**
 * 年月选择：年份从 startYear 到 endYear，起始年的月份从 startMonth 起；完成时回调 (年, 月)。
 */
class YearMonthPickerDialog(
    mContext: BaseActivity,
    private val year: Int,
    private val month: Int,
    private val startYear: Int,
    private val startMonth: Int,
    private val endYear: Int,
    private val onCallbackAny: OnCallbackAny
) : Dialog(mContext) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_wheel_picker)
        findViewById<TextView>(R.id.tv_title).setText(R.string.dialog_pick_year_month)
        val yearWheel = findViewById<WheelView>(R.id.wheel_1)
        val monthWheel = findViewById<WheelView>(R.id.wheel_2)
        yearWheel.updateData((startYear..endYear).map { it.toString() })
        yearWheel.setOnDateSelectListener {
            val first = if (yearWheel.currentText.toInt() == startYear) startMonth else 1
            val current = monthWheel.currentText
            monthWheel.updateData((first..12).map { it.toString() })
            monthWheel.setCurrentPos(current, false)
        }
        yearWheel.setCurrentPos(year.toString(), true)
        monthWheel.setCurrentPos(month.toString(), false)
        findViewById<View>(R.id.tv_ok).setOnClickListener {
            onCallbackAny.onCallback(yearWheel.currentText.toInt(), monthWheel.currentText.toInt())
            dismiss()
        }
    }
}
