/*
 * Loads pages of courses for a list view, either the whole catalogue or the courses already
 * bought, and hands each page to the view. Each fetch builds a network request, applies the
 * workerSThreadChange thread switch, subscribes, and gives the subscription to the activity
 * through addDisposable. A success handler checks the response before showing it, and an error
 * handler calls showError. Both kinds of fetch feed the same view method, with a flag that marks
 * the first page.
 */
package com.lormevio.accounting.course.contact.presenter

import com.lormevio.accounting.course.contact.CourseListContact
import com.lormevio.accounting.course.model.CourseListBean
import com.lormevio.accounting.jz.BaseActivity
import com.lormevio.accounting.jz.JZApp
import com.lormevio.accounting.net.NetRes

class CourseListPresenterImp(
        var activity: BaseActivity,
        val view: CourseListContact.View
) : CourseListContact.CourseListPresenter {

    override fun fetchCourseListData(pageIndex: Int, pageSize: Int) {
        // The subscription is handed to the activity rather than kept here, so this presenter
        // holds no reference to it.
        activity.addDisposable(JZApp.getJzNetApi().getCourseList(pageIndex,pageSize)
                .compose(JZApp.workerSThreadChange<NetRes<*>>())
                .subscribe({ res: NetRes<*>? ->
                    handleCourseList(pageIndex,res)
                }) {e:Throwable? ->
                    handleCourseListError(e)
                })
    }

    private fun handleCourseList(pageIndex: Int,res: NetRes<*>?) {
        // A response that is not ok or has no result is reported to the view through showError,
        // as a thrown error is.
        if (res != null && res.isResOk && res.result != null){
            // The flag is true only when pageIndex is 1, so page 1 passes true and page 2 passes
            // false; the cast to a list of CourseListBean does not check the element type at run
            // time.
            view.showCourseListBean(res.result!! as List<CourseListBean>,pageIndex ==1)
        } else {
            view.showError()
        }
    }

    private fun handleCourseListError(e: Throwable?) {
        view.showError()
    }

    /**
     * Works the same as fetchCourseListData but calls the purchased-course endpoint, so both lists
     * reach the view through showCourseListBean.
     */
    override fun fetchCoursePurchasedData(pageIndex: Int, pageSize: Int) {
        activity.addDisposable(JZApp.getJzNetApi().getPurchaseCourseList(pageIndex,pageSize)
                .compose(JZApp.workerSThreadChange<NetRes<*>>())
                .subscribe({ res: NetRes<*>? ->
                    handlePurchasedList(pageIndex,res)
                }) {e:Throwable? ->
                    handlePurchasedListError(e)
                })
    }

    private fun handlePurchasedList(pageIndex: Int,res: NetRes<*>?) {
        if (res != null && res.isResOk && res.result != null){
            // Page 1 again passes true, so purchased pages follow the same first-page rule as the
            // catalogue.
            view.showCourseListBean(res.result!! as List<CourseListBean>,pageIndex ==1)
        } else {
            view.showError()
        }
    }

    private fun handlePurchasedListError(e: Throwable?) {
        view.showError()
    }
}
