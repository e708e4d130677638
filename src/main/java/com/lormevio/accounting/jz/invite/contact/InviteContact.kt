/*
 * Contract between the invite screen and its presenter: the presenter runs the two requests and
 * the view receives their results.
 */
package com.lormevio.accounting.jz.invite.contact

import com.lormevio.accounting.net.NetRes
import com.lormevio.accounting.net.data.InviteUserData
import com.lormevio.accounting.net.data.Inviteinfo

class InviteContact {

    interface InvitePresenter {
        //获取邀请分享码
        fun fetcheInviteFriend()

        //获取已经分享的人
        fun fetchInviteData(pageIndex:Int,pageSize:Int)
    }

    interface View {

        fun showLoading()

        fun closeLoading()

        fun showError()

        /**
         * InvitePresenterImp calls this only for OK responses.
         */
        fun showCourseListBean(list: NetRes<InviteUserData>)

        fun showInviteCode(data: Inviteinfo)

    }
}
