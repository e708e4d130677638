/*
 * Declares the coupon-list contract: a View that shows a UserCoupon, an error or a loading state,
 * and a presenter that starts the two fetches.
 */
package com.lormevio.accounting.jz.coupon.contact

import com.lormevio.accounting.jz.coupon.model.UserCoupon

class CouponListContact {

    interface View {
        fun showCourseListBean(userCoupon: UserCoupon)
        fun showError()
        fun showLoading()
        fun closeLoading()
    }

    interface CouponListPresenter {
        fun fetchCouponListData()
        fun fetchCouponTypeAndSendToUserData()
    }
}
