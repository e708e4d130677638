package com.lormevio.accounting.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lormevio.accounting.R
import com.lormevio.accounting.course.Interface.OnCallbackAny
import com.lormevio.accounting.jz.BaseActivity
import com.lormevio.accounting.ui.WheelView

/** 账单起始日：每月 1 到 28 日，完成时回调 (所选日, 原起始日) */
class SelectBillStartDialog(
    mContext: BaseActivity,
    private val billStart: Int,
    private val onCallbackAny: OnCallbackAny
) : Dialog(mContext) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_wheel_picker)
        findViewById<TextView>(R.id.tv_title).setText(R.string.dialog_bill_start)
        findViewById<View>(R.id.wheel_2).visibility = View.GONE
        val dayWheel = findViewById<WheelView>(R.id.wheel_1)
        dayWheel.updateData((1..28).map { it.toString() })
        dayWheel.setCurrentPos(billStart.toString(), false)
        findViewById<View>(R.id.tv_ok).setOnClickListener {
            onCallbackAny.onCallback(dayWheel.currentText.toInt(), billStart)
            dismiss()
        }
    }
}
