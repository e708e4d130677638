package com.lormevio.accounting.jz.coupon.model

import java.io.Serializable

/**
 * Coupons grouped by state: usable, used and expired, matching status values 0, 1 and 2.
 */
class UserCoupon : Serializable {
    var use = arrayListOf<ConponBean>() //可使用的
    var used = arrayListOf<ConponBean>() //已使用的
    var lose = arrayListOf<ConponBean>() //已失效的


    class ConponBean :Serializable {
        var couponId:Int = 0 //优惠券id
        var coupon:String = "" //优惠券编码
        var amount = 0.0   //优惠的钱数
        var status = 0 //优惠券状态 0：可使用 1：已使用 2：已失效
        var createTime:Long = 0L //创建时间
        var updateTime:Long = 0L   //优惠券使用时间
        var useStartTime = 0L //使用开始时间
        var useEndTime = 0L  //使用结束时间
        var useLimitType = 0 //使用条件 0：无门槛 1：订单满
        var standardAmount = 0.0 //使用标准
        // UI expand state kept on the model, not a server field.
        var isExpend:Boolean = false //是否展开
        var remainderTime:Long=0 //状态:status=0（未使用）--剩余时间:单位为天、时、分。
                                 // status=1（已使用）--已使用时显示使用时间。status=2（已失效）--无。
        var name:String = "" //优惠券名称
        var useRule:String = "" //优惠券规则

        // Logs identity and validity window only; amount and rules are left out.
        override fun toString(): String {
            return "ConponBean(couponId=$couponId, coupon='$coupon', useStartTime=$useStartTime, useEndTime=$useEndTime)"
        }

    }

    /**
     * Same fields as the list item plus its own id and popUp, used for the dialog.
     */
    class CouponDialogBean :Serializable {
        var coupons = arrayListOf<ConponBean>()
        class ConponBean :Serializable {
            var id:Int = 0 //用户优惠券ID
            var couponId:Int = 0 //优惠券id
            var coupon:String = "" //优惠券编码
            var amount = 0.0   //优惠的钱数
            var status = 0 //优惠券状态 0：可使用 1：已使用 2：已失效
            var createTime:Long = 0L //创建时间
            var updateTime:Long = 0L   //优惠券使用时间
            var useStartTime = 0L //使用开始时间
            var useEndTime = 0L  //使用结束时间
            var useLimitType = 0 //使用条件 0：无门槛 1：订单满
            var standardAmount = 0.0 //使用标准
            var isExpend:Boolean = false //是否展开
            var remainderTime:Long=0 //状态:status=0（未使用）--剩余时间:单位为天、时、分。
            // status=1（已使用）--已使用时显示使用时间。status=2（已失效）--无。
            var name:String = "" //优惠券名称
            var useRule:String = "" //优惠券规则
            var popUp:String = ""

            override fun toString(): String {
                return "ConponBean(couponId=$couponId, coupon='$coupon', useStartTime=$useStartTime, useEndTime=$useEndTime)"
            }
        }
    }

    class SendCoupon :Serializable {
        /**
         * Defaults to true until the response sets it.
         */
        var autoSendByTag = true //是否根据userId + tagIds 自动关联发放成功
        var userid = ""
    }
}
