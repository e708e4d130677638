/*
 * A lazily set-up fragment shows a paged, pull-to-refresh list of courses. onCreateView finds the
 * views and creates the presenter, so it must run before onLazyLoad, which builds the adapter,
 * wires a page loader whose load asks the presenter for data, and requests the first page. Results
 * come back through showCourseListBean or showError, which stop the refresh spinner, estimate the
 * page count from whether a full page arrived, adjust the footer, and either replace or append the
 * list.
 */
package com.lormevio.accounting.course.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lormevio.accounting.R
import com.lormevio.accounting.course.adapter.CourseListAdapters
import com.lormevio.accounting.course.contact.CourseListContact
import com.lormevio.accounting.course.contact.presenter.CourseListPresenterImp
import com.lormevio.accounting.course.model.CourseListBean
import com.lormevio.accounting.course.utils.IPage
import com.lormevio.accounting.course.utils.cVisibility
import com.lormevio.accounting.course.utils.initLinearVertical
import com.lormevio.accounting.course.utils.initPageLoad
import com.lormevio.accounting.jz.BaseActivity
import com.lormevio.accounting.jz.JZApp
import com.lormevio.accounting.utils.JZSS

class CourseListFragment : BaseLazyFragment(), CourseListContact.View {
    var routerView: View? = null

    var presenter: CourseListPresenterImp? = null
    var adapter: CourseListAdapters? = null
    var mRecyclerView: RecyclerView? = null
    var refreshLayoutSR: SwipeRefreshLayout? = null
    var mList: ArrayList<CourseListBean> = arrayListOf()
    var pageUtil: IPage? = null
    /**
     * Holds whether the last delivered result was a first page; showError uses it to decide
     * whether to reveal the failure layout.
     */
    var firstPage: Boolean = true
    /**
     * Sent to the pager and compared with each result's size to detect the last page.
     */
    var pageSize = 20

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        routerView = inflater.inflate(R.layout.fragment_course_list, container, false)
        mRecyclerView = routerView?.findViewById(com.jz.belnorex.R.id.mRecyclerView)
        refreshLayoutSR = routerView?.findViewById(com.jz.belnorex.R.id.refreshLayoutSR)
        presenter = CourseListPresenterImp(activity as BaseActivity, this)
        return routerView
    }

    private fun initView() {
        // The click callback logs an analytics event carrying the course title; its last
        // expression, it.type, is the lambda's result.
        adapter = CourseListAdapters(mContext) {//item点击事件
            var map = HashMap<String, String>()
            map["course_name"] = it.title
            JZSS.onEvent(JZApp.getAppContext(), "course_page_list_content", map, "课程-课程列表-内容")
            it.type
        }
        mRecyclerView?.initLinearVertical(mContext, adapter)
        mRecyclerView?.setHasFixedSize(false)
        //不刷新不闪烁
        (mRecyclerView?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // load is the pager's fetch hook and forwards the index and size straight to the
        // presenter.
        pageUtil = object : IPage() {
            override fun load(pageIndex: Int, pageSize: Int) {
                presenter?.fetchCourseListData(pageIndex, pageSize)
            }
        }
        refreshLayoutSR?.setOnRefreshListener {
            this@CourseListFragment.onPullDown()
        }
        // Returning isLoading consumes touch events while a page is loading, so the list cannot be
        // scrolled during a load.
        mRecyclerView?.setOnTouchListener { _, _ ->
            pageUtil!!.isLoading
        }
        mRecyclerView?.let {
            it.initPageLoad(adapter!!, pageUtil!!, refreshLayoutSR, { pageIndex -> },
            {
                pageIndex, pageSize ->

            }
                    , true)

        }
        // Set before loadPage(true) so the first request already uses a size of 20.
        pageUtil!!.pageSize = pageSize
        pageUtil!!.loadPage(true)
    }

    override fun onLazyLoad() {
        initView()
    }


    override fun showLoading() {

    }

    override fun closeLoading() {

    }

    /**
     * Ends the load as unsuccessful; the failure layout appears only if the last result was a
     * first page, which is also the initial value.
     */
    override fun showError() {
        refreshLayoutSR?.isRefreshing = false
        pageUtil?.finishLoad(false)
        if (firstPage) {
            view!!.findViewById<View>(R.id.layout_load_failed).cVisibility(true)
        }

    }

    override fun showCourseListBean(list: List<CourseListBean>, firstPage: Boolean) {
        this.firstPage = firstPage
        refreshLayoutSR?.isRefreshing = false
        if (firstPage) {
            // For example, a first page of 12 items (fewer than 20) gives totalPage 1, while 20
            // items gives 100 so more pages may be requested.
            pageUtil?.totalPage =
                    if (list.size < pageSize) {
                        //只请求了一页数据
                        1
                    } else {
                        100//任意返回个大数即可
                    }

        } else {
            pageUtil?.let {
                if (list.size < pageSize) {
                    pageUtil?.let {
                        // A short later page ends paging at the current page, e.g. currPageIndex 3
                        // gives totalPage 4.
                        it.totalPage = it.currPageIndex + 1
                    }
                } else {
                    it.totalPage = 100
                }
            }
        }
        // The no-more footer is set only when totalPage is 1.
        if (pageUtil?.totalPage == 1) {
            adapter?.setLastPage(true)
            adapter?.setCustomizedFooterText(mContext.getString(R.string.footer_no_more_course))
        } else if (firstPage) {
            adapter?.setLastPage(false)
            adapter?.setCustomizedFooterText(null)
        }
        // Called after totalPage is updated so the pager sees the new limit.
        pageUtil?.finishLoad(true)
        if (firstPage) {
            // An empty first page shows the same failure layout as an error.
            if (list.isEmpty()) {
                view!!.findViewById<View>(R.id.layout_load_failed).cVisibility(true)
            } else {
                view!!.findViewById<View>(R.id.layout_load_failed).cVisibility(false)
            }
            // A first page replaces the adapter's data; later pages are appended.
            adapter?.clear()
            adapter?.setTrueData(list.toMutableList())
        } else {
            adapter?.addData(list)
        }


    }

    /**
     * Pull-to-refresh reloads from the first page through loadPage(true).
     */
    fun onPullDown() {
        pageUtil?.loadPage(true)
    }


}
