package com.lormevio.accounting.jz.coupon.model

/**
 * 用户优惠券描述点击
 */
class OnCouPonDescEvent(var pos:Int,var data:UserCoupon.ConponBean,var type:Int)
