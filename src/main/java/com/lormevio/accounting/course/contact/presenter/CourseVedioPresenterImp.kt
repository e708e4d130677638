/*
 * Drives a course video screen: it loads course details and file links, reads the user's wallet
 * total, sends an SMS code and submits a payment, passing each outcome to the view or the
 * activity. Each fetch applies a thread switch and subscribes, then hands the subscription to the
 * activity. Detail and link requests use workerSThreadChange, and the others use
 * workerSIOThreadChange. Failures are handled differently: detail and link errors call showError,
 * wallet errors are only logged, and payment and SMS failures become toasts. fetchSmsCode checks
 * the network and the login state before it sends a request.
 */
package com.lormevio.accounting.course.contact.presenter

import com.lormevio.accounting.R
import com.lormevio.accounting.course.contact.CourseVedioContact
import com.lormevio.accounting.course.model.CourseDetailBean
import com.lormevio.accounting.course.model.CourseUrlBeam
import com.lormevio.accounting.data.WalletData
import com.lormevio.accounting.jz.BaseActivity
import com.lormevio.accounting.jz.JZApp
import com.lormevio.accounting.net.NetRes
import com.lormevio.accounting.utils.LogUtil
import com.lormevio.accounting.utils.Utility
import com.lormevio.accounting.vm.login.LoginHelp

class CourseVedioPresenterImp(
        var activity: BaseActivity,
        val view: CourseVedioContact.View
) : CourseVedioContact.CourseVeidoPresenter {

    override fun fetchCourseDetailData(id: String) {
        activity.addDisposable(JZApp.getJzNetApi().getCourseListBean(id)
                .compose(JZApp.workerSThreadChange<NetRes<*>>())
                .subscribe({ res: NetRes<*>? ->
                    handleCourseDetail(res)
                }) {e:Throwable? ->
                    handleCourseDetailError(e)
                })
    }

    private fun handleCourseDetail(res: NetRes<*>?) {
        // Only an ok response with a non-null result is shown; a response that is not ok produces
        // no call to the view, unlike the list presenters, where it reaches showError.
        if (res != null && res.isResOk && res.result != null && res.result!! as CourseDetailBean? != null)
            view.showCourseDetailBean(res.result!! as CourseDetailBean)
    }

    private fun handleCourseDetailError(e: Throwable?) {
        view.showError()
    }


    override fun fetchCourseFileUrl(id: String) {
        activity.addDisposable(JZApp.getJzNetApi().getCourseFileUrl(id)
                .compose(JZApp.workerSThreadChange<NetRes<*>>())
                .subscribe({ res: NetRes<*>? ->
                    handleCourseFileUrl(res)
                }) {e:Throwable? ->
                    handleCourseFileUrlError(e)
                })
    }

    private fun handleCourseFileUrl(res: NetRes<*>?) {
        if (res != null && res.isResOk && res.result != null)
            // Both links are built by putting the course_base_url string resource in front of the
            // result's url and originLink; a response that is not ok shows nothing.
            view.showCourseFileUrl(activity.getString(R.string.course_base_url) + (res.result!! as CourseUrlBeam).url,activity.getString(R.string.course_base_url) + (res.result!! as CourseUrlBeam).originLink)
    }

    private fun handleCourseFileUrlError(e: Throwable?) {
        view.showError()

    }

    override fun fetchUserWalletMoney() {
        activity.addDisposable(JZApp.getJzNetApi().walletData
                .compose(JZApp.workerSIOThreadChange())
                .subscribe({ res: NetRes<*> ->
                    handleWalletMoney(res)
                }) {e: Throwable? ->
                    logWalletError(e)
                })
    }

    private fun handleWalletMoney(res: NetRes<*>) {
        if (res.isResOk)
            // A response that is not ok puts its desc into a toast instead of updating the view.
            view.showUserWallteMoney((res.result as WalletData).totalMoney)
        else
            activity.showToast(res.desc)
    }

    private fun logWalletError(e: Throwable?) {
        // Wallet errors are only logged, so the view gets no showError call for them.
        LogUtil().i(e?.message)
    }

    override fun fetchPayBill(goodsId: String, payMoney: String, payType: String, scenes: String, smsCode: String) {
        // The fourth argument and those after smsCode are fixed literals, so only goodsId,
        // payMoney, payType and smsCode come from the caller.
        activity.addDisposable(JZApp.getJzNetApi().belnoRexPay(goodsId, payMoney.toString() + "",payType.toString() + "","5",smsCode,"jumpUrl",false,"")
            .compose(JZApp.workerSIOThreadChange<NetRes<*>>())
            .subscribe({
                handlePayResult(payType,it)
            }) {
                handlePayError(it)
            })
    }

    private fun handlePayResult(payType: String,res: NetRes<*>) {
        if (res.isResOk)
            // payType is passed along from fetchPayBill, so the view gets it together with the
            // result's toString text.
            view.showPayResult(res.result.toString() ,payType)
        else
            activity.showToast(res.desc)
    }

    private fun handlePayError(it: Throwable?) {
        activity.showToast(it?.message)

    }

    override fun fetchSmsCode() {
        // With no network connection, a toast is shown and no request is made.
        if (!Utility.isNetworkConnected(activity)) {
            activity.showToast(R.string.network_not_connected)
            return
        }
        // An unregistered user is sent to the login check and no SMS is requested; nothing here
        // repeats the request after login.
        if (!JZApp.getCurrentUser().isUserRegistered) {
            LoginHelp.getInstance().checkLogin(activity, 0, false)
            return
        }

        activity.addDisposable(JZApp.getJzNetApi().belnoRexPaySendSms(0)
            .compose(JZApp.workerSIOThreadChange<NetRes<*>>())
            .subscribe({
                handleSmsSent(it)
            }) {
                handleSmsError(it)
            })
    }

    private fun handleSmsSent(it: NetRes<*>) {
        if (it.isResOk)
        // A response that is not ok is ignored; only a thrown error leads to the failure toast.
        view.showSmssuccess()
    }

    private fun handleSmsError(it: Throwable?) {
        // The toast text is fixed, and the Throwable's message is not shown.
        activity.showToast("验证码发送失败!")
    }

}
