/*
 * Shows the invite-friends screen. It asks its presenter for the invite link and the invited
 * count, then for the first page of invited users, and renders each answer through the view
 * callbacks. The link arrives later in shareUrl, and until then the share button only logs its
 * click. Receiving the invite info also fires the exposure event with the invited count.
 */
package com.lormevio.accounting.jz.invite

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.SimpleItemAnimator
import com.lormevio.accounting.R
import com.lormevio.accounting.adapter.InviteListAdapter
import com.lormevio.accounting.course.utils.initLinearVertical
import com.lormevio.accounting.dialogs.ShareDialog
import com.lormevio.accounting.jz.BaseActivity
import com.lormevio.accounting.jz.JZApp
import com.lormevio.accounting.jz.invite.contact.InviteContact
import com.lormevio.accounting.jz.invite.contact.presenter.InvitePresenterImp
import com.lormevio.accounting.net.NetRes
import com.lormevio.accounting.net.data.InviteUserData
import com.lormevio.accounting.net.data.Inviteinfo
import com.lormevio.accounting.utils.JZSS
import com.lormevio.accounting.utils.StringUtil
import com.lormevio.accounting.utils.Utility
import kotlinx.android.synthetic.main.activity_invite.*

class InviteActivity : BaseActivity(), InviteContact.View {

    lateinit var adapter: InviteListAdapter
    // Created in onCreate before initView runs, because initView sends the list request through it
    // and a null presenter would silently skip that request.
    var presenter: InvitePresenterImp? = null
    // Stays empty until showInviteCode stores the link from the server.
    var shareUrl: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite)

        setSupportActionBar(toolbar)
        toolbar.setTitleTextColor(resources.getColor(R.color.skin_color_text_primary))

        presenter = InvitePresenterImp(this, this)
        presenter?.fetcheInviteFriend()
        initView()
    }

    /**
     * 上报界面曝光。
     */
    private fun reportInvitedCount(s: String) {
        val source = intent.getStringExtra("source")
        val params = HashMap<String, String>()
        // A missing source extra is joined here as the text "null" rather than left empty.
        params["source"] = source + ""
        params["number_of_people_invited"] = s
        JZSS.onEvent(
            JZApp.getAppContext(), "yqhyy_imp",
            params, "邀请好友页曝光"
        )
    }

    private fun initView() {
        adapter = InviteListAdapter(this) {

        }
        mRecyclerView?.initLinearVertical(this, adapter)
        mRecyclerView?.setHasFixedSize(false)
        (mRecyclerView?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // Requests page 1 with up to 100 users; no later page is requested, so at most these 100
        // can be listed.
        presenter?.fetchInviteData(1, 100)
        tv_share.setOnClickListener {
            JZSS.onEvent(JZApp.getAppContext(), "yqhyy_fxan_click", "邀请好友页-分享按钮点击")
            // The click event above is logged even when no link has arrived, but the dialog opens
            // only once shareUrl is set.
            if (StringUtil.isNullOrEmpty(shareUrl)) {
                return@setOnClickListener
            }
            val dialog = ShareDialog(
                this, "蓝帆，你的记账小帮手",
                "记好账，理好财，让每一笔钱花得值得！快点击链接注册下载蓝帆吧！", shareUrl, null
            )
            // Records which share channel the user picked.
            dialog.setOnClickShareListener { typeId -> Utility.shareStatistics(5, typeId, activity) }
            dialog.show(this)
        }
    }

    override fun showCourseListBean(list: NetRes<InviteUserData>) {
        if (list.isResOk) {
            adapter.setTrueData(list.result!!.records)
        }
        // A null result skips this block and leaves the visibility unchanged; otherwise 0 or null
        // records give GONE and 3 records give VISIBLE.
        list.result?.run {
            if (records != null) {
                ll_invite_list.visibility = if (records.size > 0) View.VISIBLE else View.GONE
            } else {
                ll_invite_list.visibility = View.GONE
            }
        }
    }

    override fun showInviteCode(data: Inviteinfo) {
        shareUrl = data.inviteUrl
        tv_num.text = "当前已邀请人数：" + data.invitedPersonNum
        // Fired only here, so the exposure event always carries the count the server returned.
        reportInvitedCount(data.invitedPersonNum)
    }

    override fun closeLoading() {
    }

    override fun showError() {
    }

    override fun showLoading() {
    }
}
