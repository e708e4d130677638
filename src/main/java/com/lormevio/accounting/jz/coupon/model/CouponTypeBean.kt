package com.lormevio.accounting.jz.coupon.model

import java.io.Serializable

/**
 * tokenSign goes with the coupon id when a coupon is sent to the user.
 */
class CouponTypeBean: Serializable {

    var tokenSign:String = ""
    var couponList:ArrayList<ConponType> = arrayListOf()

    class ConponType : Serializable{
        var id:String = "" //优惠券id
        var name:String = "" //优惠券名称
        var useRule:String = "" //优惠券规则
        var amount = 0.0 //优惠的钱数
        var standardAmount = 0.0 //使用标准
        var receiveStartTime = 0L //领取开始时间
        var receiveEndTime = 0L   //结束时间
        // Codes: 0 coupon, 1 trial coupon.
        var type = 0 // 优惠券类型 0：优惠券 1：体验券
        var useStartTime = 0L //使用开始时间
        var useEndTime = 0L  //使用结束时间
        // Codes: 0 no threshold, 1 order must reach standardAmount.
        var useLimitType = 0 //使用条件 0：无门槛 1：订单满
        var useTimeType = 0 //使用有效时长 0：固定时间 1：领取有效长度
    }
}
