/*
 * Loads the invite screen's data. Each fetch builds a JSON body from JZApp's base map, posts it
 * through the network API with JZApp's thread switching, and hands the subscription to the
 * activity through addDisposable. Successful responses go to the view, and responses the server
 * marks as failed show their desc as a toast. Request errors call view.showError.
 */
package com.lormevio.accounting.jz.invite.contact.presenter

import com.lormevio.accounting.jz.BaseActivity
import com.lormevio.accounting.jz.JZApp
import com.lormevio.accounting.jz.invite.contact.InviteContact
import com.lormevio.accounting.net.NetRes
import com.lormevio.accounting.net.data.InviteUserData
import com.lormevio.accounting.net.data.Inviteinfo
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject

class InvitePresenterImp(var activity: BaseActivity, val view: InviteContact.View) : InviteContact.InvitePresenter {

    /**
     * For fetchInviteData(1, 100) the body is the base map plus pageNo = 1 and pageSize = 100,
     * sent as UTF-8 JSON.
     */
    override fun fetchInviteData(pageIndex:Int,pageSize:Int) {
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        val map = JZApp.getBodyMap()
        map["pageNo"] = pageIndex
        map["pageSize"] = pageSize
        val jsonObject = JSONObject(map)
        val requestBody =
                RequestBody.create(mediaType, jsonObject.toString())
        activity.addDisposable(
                JZApp.getJzNetApi().getInviteUserList(requestBody).compose(JZApp.workerSIOThreadChange())
                        .subscribe({ res ->
                            handleInviteListResult(res)
                        }, { e ->
                            handleInviteListError(e)
                        })
        )
    }

    /**
     * Only an OK response reaches the view, so the isResOk check in showCourseListBean always
     * passes on this path.
     */
    private fun handleInviteListResult(res: NetRes<InviteUserData>) {
        if (res.isResOk) {
            view.showCourseListBean(res)
        } else {
            activity.showToast(res.desc)
        }
    }

    private fun handleInviteListError(e: Throwable) {
        //错误处理
        view.showError()
    }

    /**
     * Sends only the base map fields, with no paging, because the response is a single invite
     * record.
     */
    override fun fetcheInviteFriend() {
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        val map = JZApp.getBodyMap()
        val jsonObject = JSONObject(map)
        val requestBody =
                RequestBody.create(mediaType, jsonObject.toString())
        activity.addDisposable(
                JZApp.getJzNetApi().getInviteInfo(requestBody).compose(JZApp.workerSIOThreadChange())
                        .subscribe({ res ->
                            handleInviteInfoResult(res)
                        }, { e ->
                            handleInviteInfoError(e)
                        })
        )
    }

    /**
     * An OK response with a null result is dropped without any message, which leaves shareUrl and
     * the shown count unchanged.
     */
    private fun handleInviteInfoResult(res: NetRes<Inviteinfo>) {

        if (res.isResOk) {
            res.result?.run {
                view.showInviteCode(this)
            }
        } else {
            activity.showToast(res.desc)
        }
    }

    private fun handleInviteInfoError(e: Throwable) {
        //错误处理
        view.showError()
    }
}
