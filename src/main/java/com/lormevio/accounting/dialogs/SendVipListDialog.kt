package com.lormevio.accounting.dialogs

import android.app.Activity
import android.app.Dialog
import com.lormevio.accounting.jz.coupon.model.SendUserVipBean

/**
 * 只有 DialogUtils 调用的成员；P7 带入第一版的 SendVipListDialog.kt 时取代它。
 */
class SendVipListDialog(mDlgActivity: Activity, private val sendUserVipBeans: MutableList<SendUserVipBean>) : Dialog(mDlgActivity) {

    private var clickBack: ((String) -> Unit)? = null
    fun setClickBack(clickBack: ((String) -> Unit)? = null): SendVipListDialog {
        this.clickBack = clickBack
        return this
    }
}
