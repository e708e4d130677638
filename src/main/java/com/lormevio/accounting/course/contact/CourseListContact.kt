/*
 * View and presenter contract for a paged course list: each fetch loads one page of 20 items
 * unless given a size, and the view gets the rows with a first-page flag.
 */
package com.lormevio.accounting.course.contact

import com.lormevio.accounting.course.model.CourseListBean

class CourseListContact {


    interface View {
        fun showCourseListBean(mlist: List<CourseListBean>, firstPage: Boolean)

        fun showError()

        fun showLoading()

        fun closeLoading()
    }


    interface CourseListPresenter {
        fun fetchCourseListData(pageIndex: Int, pageSize: Int = 20)
        fun fetchCoursePurchasedData(pageIndex: Int, pageSize: Int = 20)
    }


}
