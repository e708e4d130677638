/*
 * View and presenter contract for paged purchase order records: one fetch per page, 20 items by
 * default, shown with a first-page flag.
 */
package com.lormevio.accounting.course.contact

import com.lormevio.accounting.course.model.PurchaseCourseOrderBean

class CourseOrderRecordContact {

    interface View {
        fun showOrderRecordBean(mlist: List<PurchaseCourseOrderBean>, firstPage: Boolean)

        fun showError()

        fun showLoading()

        fun closeLoading()
    }


    interface CourseOrderRecordPresenter {
        fun fetchOrderRecordData(pageIndex: Int, pageSize: Int = 20)
    }
}
