package com.lormevio.accounting.dialogs

import android.app.Activity
import com.lormevio.accounting.jz.coupon.model.UserCoupon

/** 领到优惠券的弹图：券名和金额 */
class CouponImageDialog(activity: Activity, private val couponDialogBean: UserCoupon.CouponDialogBean) : JZImageDialog(activity) {
    override fun imageText(): String = couponDialogBean.coupons.joinToString("\n") { "${it.name} ¥${it.amount}" }
}
