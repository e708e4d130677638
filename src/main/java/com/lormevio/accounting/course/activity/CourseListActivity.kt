/*
 * A screen with two pages, a course list and purchased courses, shown in a ViewPager kept in step
 * with a bottom CommonTabLayout. Tapping a tab moves the pager and records an event through
 * JZSS.onEvent. A page change, from a swipe or a tab tap, updates the toolbar title and shows the
 * right-hand order-record action only on page 1. It also sets the highlighted tab. The titles,
 * both icon arrays and the fragments are matched by index, so their lengths and orders must agree.
 */
package com.lormevio.accounting.course.activity

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.lormevio.accounting.R
import com.lormevio.accounting.course.fragment.CourseBuyFragment
import com.lormevio.accounting.course.fragment.CourseListFragment
import com.lormevio.accounting.course.utils.cVisibility
import com.lormevio.accounting.course.view.tablayout.CommonTabLayout
import com.lormevio.accounting.course.view.tablayout.TabEntity
import com.lormevio.accounting.course.view.tablayout.listener.CustomTabEntity
import com.lormevio.accounting.course.view.tablayout.listener.OnTabSelectListener
import com.lormevio.accounting.jz.BaseActivity
import com.lormevio.accounting.jz.JZApp
import com.lormevio.accounting.utils.JZSS
import com.lormevio.accounting.utils.Utility

import kotlinx.android.synthetic.main.activity_course_list.*

import org.jetbrains.anko.startActivity

class CourseListActivity : BaseActivity() {

    /**
     * Index i here is also the tab position, the page index and the index into both icon arrays.
     */
    private val mTitles = arrayOf("课程列表","已购课程")

    private val mIconUnSelectIds = intArrayOf(
        R.drawable.icon_course_list_unselect,
        R.drawable.icon_course_buy_unselect
    )

    private val mIconSelectIds = intArrayOf(
        R.drawable.icon_course_list_select,
        R.drawable.icon_course_buy_select
    )

    private val mTabEntities = ArrayList<CustomTabEntity>()

    /**
     * The list order sets the pages: 0 is CourseListFragment and 1 is CourseBuyFragment.
     * MainPagerAdapter reads this list directly.
     */
    private val fragments = ArrayList<Fragment>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated before either init method runs, because both use the
        // layout's synthetic view references.
        setContentView(R.layout.activity_course_list)
        initPagerAndTabs()
        initToolbar()
    }

    private fun initToolbar() {
        // When BaseActivity reports a translucent status bar, the toolbar gets top padding equal
        // to the status bar height so its content is not drawn under the status bar.
        if (translucentStatus()) {
            toolbar.setPadding(0, Utility.getStatusBarHeight(this), 0, 0)
        }
        tv_toolbarTitle.text = "课程列表"
        iv_back.setOnClickListener {
            finish()
        }
        // Records the order-record event and then opens OrderRecordActivity through Anko's
        // startActivity.
        iv_right_title.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                    JZSS.onEvent(JZApp.getAppContext(),
                        "course_order_list_click",
                        "课程-订单记录按钮")
                    startActivity<OrderRecordActivity>()
            }

        })
    }

    private fun initPagerAndTabs() {
        fragments.add(CourseListFragment())
        fragments.add(CourseBuyFragment())
        // With only two pages, a limit of 2 keeps both fragments alive while either page is shown.
        mViewPager.offscreenPageLimit = 2
        mViewPager.adapter = MainPagerAdapter(supportFragmentManager)
        for (i in mTitles.indices) {
            mTabEntities.add(
                TabEntity(
                    mTitles[i],
                    mIconSelectIds[i],
                    mIconUnSelectIds[i]
                )
            )
        }
        bottomCommon.setTabData(mTabEntities)
        // Setting currentItem here also fires onPageSelected below, which sets currentTab back to
        // the same position, so the tab and the pager stay consistent.
        bottomCommon.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                mViewPager.currentItem = position
                when(position){
                    0 -> {
                        JZSS.onEvent(JZApp.getAppContext(),
                            "course_tab_list",
                            "课程-课程列表tab")
                    }
                    1 -> {
                        JZSS.onEvent(JZApp.getAppContext(),
                            "course_tab_buylist",
                            "课程-已购课程tab")
                    }
                }
            }

            override fun onTabReselect(position: Int) {
            }
        })
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // For example, swiping to page 1 sets the title to mTitles[1], shows the right action
            // with its order-record label and sets currentTab to 1, so the tabs follow swipes.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        tv_toolbarTitle.text = mTitles[position]
                        iv_right_title.cVisibility(false)
                    }
                    1 -> {
                        tv_toolbarTitle.text = mTitles[position]
                        iv_right_title.cVisibility(true)
                        iv_right_title.text = "订单记录"
                    }
                }
                bottomCommon.currentTab = position
            }

        })
        // Page 0 is already current, so this does not go through onPageSelected. The starting
        // title comes from initToolbar.
        mViewPager.currentItem = 0
    }

    /**
     * This is an inner class so it can read the activity's fragments and mTitles. The page count
     * therefore equals the number of fragments added in initPagerAndTabs.
     */
    private inner class MainPagerAdapter constructor(
        fm: FragmentManager
    ) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mTitles[position]
        }

        /**
         * Returns the instance already held in fragments and never creates a new one.
         */
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }
    }

}
