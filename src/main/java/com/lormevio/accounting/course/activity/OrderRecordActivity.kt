/*
 * Lists purchased course orders in a paged, pull-to-refresh RecyclerView and opens the pay-result
 * screen for a tapped order. onCreate creates the presenter before initView, because initView ends
 * by calling loadPage(true), whose load override goes straight to the presenter. Page requests go
 * from the IPage load override to presenter.fetchOrderRecordData, and results come back through
 * showOrderRecordBean or showError, which both stop the refresh spinner and call finishLoad. The
 * total page count is never received, so it is inferred from each page's size, and the adapter's
 * footer state follows from that count.
 */
package com.lormevio.accounting.course.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lormevio.accounting.R
import com.lormevio.accounting.course.adapter.CourseOrderRecordAdapter
import com.lormevio.accounting.course.contact.CourseOrderRecordContact
import com.lormevio.accounting.course.contact.presenter.CourseOrderRecordPresenterImp
import com.lormevio.accounting.course.model.CourseCommonBean
import com.lormevio.accounting.course.model.PurchaseCourseOrderBean
import com.lormevio.accounting.course.utils.IPage
import com.lormevio.accounting.course.utils.cVisibility
import com.lormevio.accounting.course.utils.initLinearVertical
import com.lormevio.accounting.course.utils.initPageLoad
import com.lormevio.accounting.jz.BaseActivity
import com.lormevio.accounting.jz.JZApp
import com.lormevio.accounting.utils.JZSS
import com.lormevio.accounting.utils.Utility

/**
 * 订单记录
 */
class OrderRecordActivity : BaseActivity(), CourseOrderRecordContact.View {
    var presenter: CourseOrderRecordPresenterImp? = null
    var adapter: CourseOrderRecordAdapter? = null
    var mList = ArrayList<PurchaseCourseOrderBean>()
    var pageUtil: IPage? = null
    /**
     * Page size for each request and also the threshold in showOrderRecordBean: a page with fewer
     * rows than this is treated as the last one.
     */
    var pageSize = 20
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_orde_record)
        presenter = CourseOrderRecordPresenterImp(this, this)
        initView()
        initToolbar()
    }

    private fun initToolbar() {
        // With a translucent status bar the toolbar is padded down by the status bar height so its
        // content is not drawn beneath it.
        if (translucentStatus()) {
            findViewById<LinearLayout>(R.id.toolbar).setPadding(0, Utility.getStatusBarHeight(this), 0, 0)
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackClick(it) }
        findViewById<TextView>(R.id.tv_toolbarTitle).text = "订单记录"
    }

    // 点击返回按钮
    private fun onBackClick(view: View) {
        finish()
    }
    private fun initView() {
        val mRefreshLayoutSR = findViewById<SwipeRefreshLayout>(R.id.refreshLayoutSR)
        findViewById<TextView>(R.id.tv_no_content_text).text = "您还没有购买课程哦~"
        // The item lambda logs an analytics event carrying the course name, then opens
        // PayResultActivity with a CourseCommonBean built from the tapped order, with courseId
        // converted to a string.
        adapter = CourseOrderRecordAdapter(this) {
            //点击事件
            val map = HashMap<String, String>()
            map["course_name"] = it.title
            JZSS.onEvent(
                JZApp.getAppContext(),
                "course_order_list_content",
                map,
                "课程-订单记录列表内容"
            )
            var intent = PayResultActivity()
            intent.launcherCourseViedo(
                this,
                CourseCommonBean(
                    it.title,
                    it.coverImageUrl,
                    it.qrCodeImageUrl,
                    it.nowPrice,
                    it.courseId.toString(),
                    it.type
                )
            )
        }
        val mRecyclerView: RecyclerView? = findViewById(R.id.mRecyclerView)
        mRecyclerView?.let {
            initLinearVertical(it, this, adapter)
        }

        findViewById<RecyclerView>(R.id.mRecyclerView)?.setHasFixedSize(false)
        (findViewById<RecyclerView>(R.id.mRecyclerView)?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // Each page request is forwarded with its page index and size to the presenter; the result
        // arrives later in showOrderRecordBean or showError.
        pageUtil = object : IPage() {
            override fun load(page: Int, size: Int) {
                presenter?.fetchOrderRecordData(page, size)
            }
        }
        mRefreshLayoutSR?.setOnRefreshListener { onPullDown() }
        //加载中时拦截触摸事件
        findViewById<RecyclerView>(R.id.mRecyclerView)?.setOnTouchListener { _, _ ->
            pageUtil!!.isLoading
        }
        findViewById<RecyclerView>(R.id.mRecyclerView) ?. let {
            initPageLoad(it, adapter!!, pageUtil!!, mRefreshLayoutSR, { }, { _, _ -> }, true)
        }
        // The pager's size is set before the first load so requests use the same value that
        // showOrderRecordBean compares page lengths against.
        pageUtil!!.pageSize = pageSize
        pageUtil!!.loadPage(true)
    }
    fun onPullDown() {
        pageUtil?.loadPage(true)
    }

    override fun showLoading() {


    }
    override fun closeLoading() {

    }

    /**
     * On failure the spinner stops and finishLoad(false) marks the load as unsuccessful; the
     * adapter's data is left unchanged.
     */
    override fun showError() {
        findViewById<SwipeRefreshLayout>(R.id.refreshLayoutSR)?.let {
            it.isRefreshing = false
        }
        pageUtil?.finishLoad(false)
    }

    /**
     * 订单记录
     */
    override fun showOrderRecordBean(list: List<PurchaseCourseOrderBean>, firstPage: Boolean) {
        findViewById<SwipeRefreshLayout>(R.id.refreshLayoutSR)?.let {
            it.isRefreshing = false
        }
        if (firstPage){
            // The first page sets the total to 1 when fewer than pageSize rows come back (12 of 20
            // gives 1), and to 100 otherwise, which keeps further pages loadable.
            pageUtil?.totalPage=if(list.size<pageSize) 1 else 100
        }else{
            // On a later page a short result makes the current page the last: with currPageIndex 3
            // and 5 rows, totalPage becomes 4, while a full page of 20 keeps it at 100.
            pageUtil?.totalPage=if(list.size<pageSize) (pageUtil?.currPageIndex!!+1) else 100
        }
        // 只有一页时隐藏底部加载
        if(pageUtil?.totalPage==1){
            // The footer is disabled and its text blanked so no load-more row appears; a
            // multi-page first load re-enables it, since an earlier single-page load may have
            // switched it off.
            adapter?.setLastPage(true)
            adapter?.setEnabledFooter(
                false)
            adapter?.setCustomizedFooterText("   ")
        } else if (firstPage) {
            adapter?.setLastPage(false)
            adapter?.setEnabledFooter(true)
        }
        pageUtil?.finishLoad(true)
        // A first page replaces the whole list: the empty-state layout shows only when no rows
        // came back, the adapter is cleared and refilled, and the RecyclerView is made visible
        // even when empty; later pages are appended.
        if (firstPage) {
            if(list.isEmpty()){
                cVisibility(
                    findViewById(R.id.layout_no_content),true
                )
            } else {
                cVisibility(
                    findViewById(R.id.layout_no_content),false
                )
            }
            adapter?.clear()
            cVisibility(findViewById(R.id.mRecyclerView),true)
            adapter?.setTrueData(list.toMutableList())
        } else {
            adapter?.addData(list)
        }
    }
}
