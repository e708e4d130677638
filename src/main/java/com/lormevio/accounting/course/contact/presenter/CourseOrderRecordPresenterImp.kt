/*
 * Fetches one page of course purchase orders and passes it to the view. The request is given the
 * workerSThreadChange thread switch and subscribed, and the subscription goes to the activity
 * through addDisposable. On success a handler checks the response before showing it, and any
 * thrown error ends in showError.
 */
package com.lormevio.accounting.course.contact.presenter

import com.lormevio.accounting.course.contact.CourseOrderRecordContact
import com.lormevio.accounting.course.model.PurchaseCourseOrderBean
import com.lormevio.accounting.jz.BaseActivity
import com.lormevio.accounting.jz.JZApp
import com.lormevio.accounting.net.NetRes

class CourseOrderRecordPresenterImp(
        var activity: BaseActivity,
        val view: CourseOrderRecordContact.View
) : CourseOrderRecordContact.CourseOrderRecordPresenter{

    override fun fetchOrderRecordData(pageIndex: Int, pageSize: Int) {
        activity.addDisposable(JZApp.getJzNetApi().getPurchaseCourseOrderList(pageIndex,pageSize)
                .compose(JZApp.workerSThreadChange<NetRes<*>>())
                .subscribe({ res: NetRes<*>? ->
                    handleOrderRecord(pageIndex,res)
                }) {e:Throwable? ->
                    handleOrderRecordError(e)
                })
    }

    private fun handleOrderRecord(pageIndex: Int,res: NetRes<*>?) {
        // A response that is not ok or has a null result is reported through showError, as a
        // thrown error is.
        if (res != null && res.isResOk && res.result != null){
            // The second argument is true only for page 1 and false for any later page.
            view.showOrderRecordBean(res.result!! as List<PurchaseCourseOrderBean>,pageIndex ==1)
        } else {
            view.showError()
        }
    }

    private fun handleOrderRecordError(e: Throwable?) {
        view.showError()
    }
}
