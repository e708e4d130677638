/*
 * View and presenter contract for a course detail screen, covering loading the course, resolving a
 * file URL, requesting an SMS code, reading the wallet balance and paying.
 */
package com.lormevio.accounting.course.contact

import com.lormevio.accounting.course.model.CourseDetailBean

class CourseVedioContact {
    interface View {


        fun showCourseDetailBean(list: CourseDetailBean)

        fun showCourseFileUrl(url: String,originLink:String)

        fun showError()

        fun showLoading()

        fun closeLoading()
        fun showSmssuccess()
        fun showUserWallteMoney(walletMoney:Double)
        fun showPayResult(result:String,payType:String)

    }



    interface CourseVeidoPresenter {
        fun fetchCourseDetailData(id: String)
        fun fetchCourseFileUrl(id: String)
        fun fetchSmsCode()
        fun fetchUserWalletMoney()
        /**
         * Every argument is a String, including the amount, and the caller supplies the SMS code.
         */
        fun fetchPayBill(goodsId:String, payMoney: String,payType:String,scenes:String,smsCode:String)
    }


}
