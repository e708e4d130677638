/*
 * Bottom sheet that reports which of three text views was tapped to the OnCallbackAny passed in,
 * using one code string as both arguments.
 */
package com.lormevio.accounting.dialogs

import android.content.Context
import com.lormevio.accounting.R
import com.lormevio.accounting.course.Interface.OnCallbackAny
import kotlinx.android.synthetic.main.view_vip_license_remind_dailog.*

class VipLicenseRemindDialog(var mContext: Context?, var onCallbackAny: OnCallbackAny) :
    BottomDialog(mContext, R.style.BottomSheetDialog) {
    private var callback: OnCallbackAny? = null

    companion object {
        /**
         * Codes sent to onCallbackAny: Next for tv_next, service_License for tv_service_license,
         * auto_fee_License for tv_fee_license.
         */
        const val Next = "1"
        const val service_License = "2"
        const val auto_fee_License = "3"

    }

    init {
        setContentView(R.layout.view_vip_license_remind_dailog)
        intview()
    }

    private fun intview() {

        // Only Next dismisses; after either license tap the sheet stays open.
        tv_next.setOnClickListener {
            onCallbackAny.onCallback(Next,Next)
            dismiss()
        }

        tv_service_license.setOnClickListener {
            onCallbackAny.onCallback(service_License,service_License)
        }

        tv_fee_license.setOnClickListener {
            onCallbackAny.onCallback(auto_fee_License,auto_fee_License)
        }

    }

}
