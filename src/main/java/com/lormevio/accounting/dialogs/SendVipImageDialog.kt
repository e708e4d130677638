package com.lormevio.accounting.dialogs

import android.app.Activity
import android.app.Dialog
import com.lormevio.accounting.jz.coupon.model.SendUserVipBean

/**
 * 只有 DialogUtils 调用的成员；P7 带入第一版的 SendVipImageDialog.kt 时取代它。
 */
class SendVipImageDialog(mDlgActivity: Activity, private val sendUserVipBean: SendUserVipBean) : Dialog(mDlgActivity) {

    private var clickBack: ((String) -> Unit)? = null
    fun setClickBack(clickBack: ((String) -> Unit)? = null): SendVipImageDialog {
        this.clickBack = clickBack
        return this
    }
}
