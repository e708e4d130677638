package com.lormevio.accounting.dialogs

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.lormevio.accounting.R
import com.lormevio.accounting.jz.coupon.model.UserCoupon

/**
 * 领到的优惠券列表：每张一行（名称、金额、使用条件）；"确定"回调 Flag_ok，关闭回调 Flag_ivClose。
 */
class CouponListDialog(private val mDlgActivity: Activity, private val couponDialogBean: UserCoupon.CouponDialogBean) :
    Dialog(mDlgActivity) {

    private var clickBack: ((String) -> Unit)? = null

    fun setClickBack(clickBack: ((String) -> Unit)? = null): CouponListDialog {
        this.clickBack = clickBack
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_text_list)
        findViewById<TextView>(R.id.tv_title).setText(R.string.dialog_coupons)
        findViewById<ListView>(R.id.list).adapter = ArrayAdapter(mDlgActivity, android.R.layout.simple_list_item_1,
            couponDialogBean.coupons.map {
                val limit = if (it.useLimitType == 1) mDlgActivity.getString(R.string.dialog_coupon_limit, it.standardAmount)
                else mDlgActivity.getString(R.string.dialog_coupon_no_limit)
                "${it.name}  ¥${it.amount}  $limit"
            })
        findViewById<View>(R.id.tv_ok).setOnClickListener { clickBack?.invoke(Flag_ok); dismiss() }
        findViewById<View>(R.id.ivClose).setOnClickListener { clickBack?.invoke(Flag_ivClose); dismiss() }
    }

    companion object {
        const val Flag_ivClose = "ivClose"
        const val Flag_ok = "ok"
    }
}
