package com.lormevio.accounting.jz.coupon.contact.presenter

import androidx.lifecycle.lifecycleScope

import com.lormevio.accounting.jz.BaseActivity
import com.lormevio.accounting.jz.JZApp
import com.lormevio.accounting.jz.coupon.contact.CouponListContact
import com.lormevio.accounting.jz.coupon.model.CouponTypeBean
import com.lormevio.accounting.net.NetRes

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.launch

class CouponListPresenterImp(var activity: BaseActivity, val view :CouponListContact.View) : CouponListContact.CouponListPresenter {

    /**
     * Caches the result app-wide before handing it to the view; any failure only triggers
     * showError.
     */
    override fun fetchCouponListData() {
        activity.addDisposable(JZApp.getJzNetApi().userCoupon.compose(JZApp.workerSIOThreadChange()).subscribe({ res->
            JZApp.setUserCoupon(res.result)
            view.showCourseListBean(res.result)
        },{
            view.showError()
        }))
    }

    /**
     * Runs in the activity's lifecycle scope, so the coroutine is cancelled when the activity is
     * destroyed.
     */
    override fun fetchCouponTypeAndSendToUserData() {
        activity.lifecycleScope.launch {
            // Sending only happens once a coupon type has actually arrived.
            fetchCouponType()?.run {
                sendToUser(this)
            }
        }
    }

    /**
     * Bridges the Rx call into a suspend function; the coroutine resumes with null unless the
     * response is ok with a non-null result.
     */
    private suspend fun fetchCouponType(): CouponTypeBean? {
        return suspendCoroutine { cont ->
            activity.addDisposable(JZApp.getJzNetApi().couponType.compose(JZApp.workerSIOThreadChange()).subscribe({
                cont.resume(if (it.isResOk) it.result else null)
            },{
                // A failed request shows the error on the view and resumes with null.
                view.showError()
                cont.resume(null)
            }))

        }
    }

    /**
     * Does nothing for an empty coupon list; otherwise only the first coupon is sent, together
     * with the bean's tokenSign.
     */
    fun sendToUser(couponTypeBean: CouponTypeBean) {
        couponTypeBean.couponList?.takeIf { it.isNotEmpty() }?.run {
            activity.addDisposable(JZApp.getJzNetApi().sendToUser(this[0].id,couponTypeBean.tokenSign).compose(JZApp.workerSIOThreadChange()).subscribe {
                onSendToUserResult(it)

            })
        }
    }

    // The send result is not evaluated.
    private fun onSendToUserResult(res: NetRes<*>?) {
    }
}
