/*
 * Shows the user's purchased courses in a paged list with pull-to-refresh. onCreateView only
 * inflates the views and creates the presenter; the adapter, pager and first request are built in
 * onLazyLoad. The result callbacks therefore depend on that having run first. Each page request
 * goes from IPage.load to the presenter, which answers through showCourseListBean or showError.
 * Those callbacks stop the spinner, settle the page total and either replace or append the adapter
 * data.
 */
package com.lormevio.accounting.course.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lormevio.accounting.R
import com.lormevio.accounting.course.adapter.BaseMultiRecyclerAdapter
import com.lormevio.accounting.course.adapter.base.CourseListBuyAdapter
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

class CourseBuyFragment: BaseLazyFragment(),CourseListContact.View{
    var routerView:View?=null
    var mRecyclerView:RecyclerView?=null
    var refreshLayoutSR: SwipeRefreshLayout?=null

    var presenter:CourseListPresenterImp?=null
    var mList= arrayListOf<CourseListBean>()
    var adapter:CourseListBuyAdapter?=null
    /**
     * Used both as the request size and as the test for a last page: any page with fewer items
     * than this ends paging.
     */
    var pageSize=20
    var pageUtil:IPage?=null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        routerView = inflater.inflate(R.layout.fragment_course_buy, container, false)
        mRecyclerView=routerView?.findViewById(com.jz.belnorex.R.id.mRecyclerView)
        refreshLayoutSR=routerView?.findViewById(com.jz.belnorex.R.id.refreshLayoutSR)
        // Sets the empty-state message shown when the first page comes back empty.
        routerView?.findViewById<TextView>(com.jz.belnorex.R.id.tv_no_content_text)?.text="您还没有购买课程哦~"
        presenter=CourseListPresenterImp(activity as BaseActivity,this)
        return routerView
    }

    private fun initView() {
        adapter= CourseListBuyAdapter(mContext,{

            //点击埋点
            val map = HashMap<String, String>()
            map["course_name"] = it.title
            JZSS.onEvent(
                JZApp.getAppContext(),
                "course_page_buylist_content",
                map,
                "课程-已购列表-内容"
            )

            when(it.type){

            }

        })
        mRecyclerView?.initLinearVertical(mContext,adapter)
        mRecyclerView?.setHasFixedSize(false)
        (mRecyclerView?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        pageUtil = object : IPage() {
            override fun load(pageIndex: Int, pageSize: Int) {
                presenter?.fetchCoursePurchasedData(pageIndex,pageSize)
            }
        }
        refreshLayoutSR?.setOnRefreshListener {
            onPullDown()
        }
        // Swallow touches while a page is loading
        mRecyclerView?.setOnTouchListener { v, event -> pageUtil?.isLoading()!!}
        mRecyclerView?.initPageLoad(adapter as BaseMultiRecyclerAdapter<CourseListBean>,pageUtil!!,
            refreshLayoutSR,
            {pageIndex:Int->
            },
            {pageIndex:Int,offset:Int->
            },true)
        // The page size must be set before loadPage(true) requests the first page.
        pageUtil!!.setPageSize(pageSize)
        pageUtil!!.loadPage(true)
    }

    override fun onLazyLoad() {
        initView()
    }

    override fun showError() {
        // finishLoad(false) ends the pending load so a later pull or scroll can request again.
        refreshLayoutSR?.isRefreshing=false
        pageUtil?.finishLoad(false)
    }

    override fun showCourseListBean(list: List<CourseListBean>, firstPage: Boolean) {
        refreshLayoutSR?.isRefreshing=false
        if(firstPage){
            // On the first page, 15 items gives a total of 1. A full page of 20 gives a total of
            // 100, which leaves room for more pages to load.
            pageUtil?.setTotalPage(if(list.size<pageSize) 1 else 100)
        }else{
            // On later pages, a short page caps the total at the current index plus one. For
            // example, index 3 returning 7 items sets the total to 4.
            if (pageUtil!=null) pageUtil?.setTotalPage(if(list.size<pageSize) pageUtil?.getCurrPageIndex()!!+1 else 100)
        }
        // The no-more footer is set only when the total is 1. A first page with more to come
        // clears any footer left from an earlier refresh.
        if(pageUtil?.getTotalPage()==1){
            adapter?.setLastPage(true)
            adapter?.setCustomizedFooterText(mContext.getString(R.string.footer_no_more_course))
        } else if (firstPage) {
            adapter?.setLastPage(false)
            adapter?.setCustomizedFooterText(null)
        }
        pageUtil?.finishLoad(true)
        if(firstPage){
           // The empty-state layout is shown only when the first page is empty. The !! throws if
           // the fragment's view is already gone.
           view?.findViewById<View>(R.id.layout_no_content)!!.cVisibility(list.isNullOrEmpty())
            // A first page replaces everything, which covers pull-to-refresh. Later pages are
            // appended.
            adapter?.clear()
            adapter?.setTrueData(list.toMutableList())
        }else{
            adapter?.addData(list)
        }
    }

    override fun showLoading() {

    }

    override fun closeLoading() {

    }

    fun onPullDown() {
        // Pull-to-refresh always reloads from the first page.
        pageUtil?.loadPage(true)
    }

}
