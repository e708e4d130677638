/*
 * Shows three `CouponListFragment` pages, typed "0", "1" and "2", in a `ViewPager` kept in step
 * with a `CommonTabLayout`. `onCreate` sets the layout, creates the presenter, builds the toolbar,
 * tabs and pager, and then asks the presenter for data. The presenter answers through
 * `showCourseListBean`, which gives the same `UserCoupon` to all three fragments, and each one
 * keeps its own category. The loading and error callbacks do nothing.
 */
package com.lormevio.accounting.jz.coupon.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.lormevio.accounting.R
import com.lormevio.accounting.course.utils.cVisibility
import com.lormevio.accounting.course.view.tablayout.CommonTabLayout
import com.lormevio.accounting.course.view.tablayout.TabEntity
import com.lormevio.accounting.course.view.tablayout.listener.CustomTabEntity
import com.lormevio.accounting.course.view.tablayout.listener.OnTabSelectListener
import com.lormevio.accounting.jz.BaseActivity
import com.lormevio.accounting.jz.coupon.Fragment.CouponListFragment
import com.lormevio.accounting.jz.coupon.contact.CouponListContact
import com.lormevio.accounting.jz.coupon.contact.presenter.CouponListPresenterImp
import com.lormevio.accounting.jz.coupon.model.UserCoupon
import com.lormevio.accounting.utils.Utility

class CouponListActivity : BaseActivity(), CouponListContact.View {

    private var presenter: CouponListPresenterImp? = null
    private var unusedFragment: CouponListFragment? = null
    private var usedFragment: CouponListFragment? = null
    private var expiredFragment: CouponListFragment? = null
    /**
     * The list order defines the page positions 0 to 2. `MainPagerAdapter` reads this list and
     * `tabEntities` by the same index.
     */
    private val fragments: ArrayList<Fragment> = ArrayList()
    private var tabEntities: ArrayList<CustomTabEntity> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon_list)
        presenter = CouponListPresenterImp(this, this)
        initToolbar()
        initTabsAndPager()
        // This call comes after `initTabsAndPager`, so the fragment fields are already set when
        // `showCourseListBean` is called.
        fetchCouponList()
    }

    private fun fetchCouponList() {
        presenter?.fetchCouponListData()
    }

    private fun initToolbar() {
        val toolbar = this@CouponListActivity.findViewById<LinearLayout>(com.jz.belnorex.R.id.toolbar)
        // With a translucent status bar, the toolbar is padded down by the status bar height so
        // its contents sit below the bar.
        if (this.translucentStatus()) {
            toolbar.setPadding(0, Utility.getStatusBarHeight(this@CouponListActivity), 0, 0);
        }
        this@CouponListActivity.findViewById<TextView>(R.id.tv_toolbarTitle).setText("优惠券")
        this@CouponListActivity.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackClicked(this, it)
        }
        val viewLine = this@CouponListActivity.findViewById<View>(R.id.view_line)
        viewLine.cVisibility(false)
    }

    private fun onBackClicked(activity: CouponListActivity, v: View?) {
        activity.finish()
    }

    private fun initTabsAndPager() {
        //init tabs
        tabEntities = ArrayList()
        // The tab order must match the order in `fragments`.
        tabEntities.add(TabEntity("未使用", 0, 0))
        tabEntities.add(TabEntity("已使用", 0, 0))
        tabEntities.add(TabEntity("已失效", 0, 0))
        this.findViewById<CommonTabLayout>(R.id.tabHomePublic).setTabData(tabEntities)
        //init fragments
        unusedFragment = (supportFragmentManager.findFragmentByTag("android:switcher:${R.id.vpHomePublic}:0") as? CouponListFragment)?.apply { type = "0" } ?: CouponListFragment("0")
        usedFragment = (supportFragmentManager.findFragmentByTag("android:switcher:${R.id.vpHomePublic}:1") as? CouponListFragment)?.apply { type = "1" } ?: CouponListFragment("1")
        expiredFragment = (supportFragmentManager.findFragmentByTag("android:switcher:${R.id.vpHomePublic}:2") as? CouponListFragment)?.apply { type = "2" } ?: CouponListFragment("2")

        fragments.add(unusedFragment!!)
        fragments.add(usedFragment!!)
        fragments.add(expiredFragment!!)

        this.findViewById<ViewPager>(R.id.vpHomePublic).adapter = supportFragmentManager?.let { MainPagerAdapter(it) }
        this.findViewById<ViewPager>(R.id.vpHomePublic).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
            ) {

            }

            // A swipe moves the tab indicator to the new page.
            override fun onPageSelected(position: Int) {
                this@CouponListActivity.findViewById<CommonTabLayout>(R.id.tabHomePublic).setCurrentTab(position)
            }
        })
        // With three pages and a limit of 3, every page stays created, so no fragment loses its
        // view when the user switches tabs.
        this.findViewById<ViewPager>(R.id.vpHomePublic).offscreenPageLimit = 3
        this.findViewById<ViewPager>(R.id.vpHomePublic).currentItem = 0
        this.findViewById<CommonTabLayout>(R.id.tabHomePublic).setOnTabSelectListener(object : OnTabSelectListener {
            // A tab tap moves the pager. The resulting `onPageSelected` then sets the same tab
            // again.
            override fun onTabSelect(position: Int) {
                this@CouponListActivity.findViewById<ViewPager>(R.id.vpHomePublic).currentItem = position
            }

            override fun onTabReselect(position: Int) {

            }
        })
    }

    /**
     * A fragment whose view is not built yet still stores the data and applies its empty state in
     * `onCreateView`.
     */
    override fun showCourseListBean(userCoupon: UserCoupon) {
        unusedFragment?.setData(userCoupon)
        usedFragment?.setData(userCoupon)
        expiredFragment?.setData(userCoupon)
    }

    override fun closeLoading() {
    }

    override fun showError() {
    }

    override fun showLoading() {
    }

    /**
     * `getItem` is only called for a position with no fragment already held under its tag, and
     * then returns the prebuilt instance.
     */
    private inner class MainPagerAdapter constructor(fm: FragmentManager) :
            FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // The title comes from `tabEntities` at the same index as the page.
            return tabEntities[position].tabTitle
        }
    }
}
