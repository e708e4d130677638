package com.lormevio.accounting.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lormevio.accounting.R
import com.lormevio.accounting.course.Interface.OnCallbackAny
import com.lormevio.accounting.jz.BaseActivity
import com.lormevio.accounting.ui.WheelView

/** 时分选择：完成时回调 (时, 分) */
class HourMinutePickerDialog(
    mContext: BaseActivity,
    private val defaultHour: Int,
    private val defaultMinute: Int,
    private val onCallbackAny: OnCallbackAny
) : Dialog(mContext) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_wheel_picker)
        findViewById<TextView>(R.id.tv_title).setText(R.string.dialog_pick_time)
        val hourWheel = findViewById<WheelView>(R.id.wheel_1)
        val minuteWheel = findViewById<WheelView>(R.id.wheel_2)
        hourWheel.updateData((0..23).map { String.format("%02d", it) })
        minuteWheel.updateData((0..59).map { String.format("%02d", it) })
        hourWheel.setCurrentPos(defaultHour, false)
        minuteWheel.setCurrentPos(defaultMinute, false)
        findViewById<View>(R.id.tv_ok).setOnClickListener {
            onCallbackAny.onCallback(hourWheel.currentPos, minuteWheel.currentPos)
            dismiss()
        }
    }
}
