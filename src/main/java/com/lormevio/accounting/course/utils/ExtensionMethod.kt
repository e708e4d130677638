package com.lormevio.accounting.course.utils

import com.lormevio.accounting.jz.coupon.model.UserCoupon

/** 减免最多的一张券，没有券时为 null */
fun getMaxCouponTicket(coupons: List<UserCoupon.ConponBean>?): UserCoupon.ConponBean? {
    return coupons?.maxByOrNull { it.amount }
}
