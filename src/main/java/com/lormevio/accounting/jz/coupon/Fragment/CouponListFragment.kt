/*
 * Shows one category of a user's coupons as a vertical list, where `type` "0", "1" or "2" picks
 * the `use`, `used` or `lose` list out of a `UserCoupon` in `setData`. One `coupons` list is
 * shared with the adapter, so `setData` refills it in place and then redraws. An item's `isExpend`
 * flag is toggled in two ways: by the adapter's click callback, or by an EventBus
 * `OnCouPonDescEvent` whose type matches this fragment. The fragment registers with EventBus in
 * `onCreateView` and unregisters in `onDestroy`.
 */
package com.lormevio.accounting.jz.coupon.Fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lormevio.accounting.R
import com.lormevio.accounting.course.Interface.OnCallbackAny
import com.lormevio.accounting.course.fragment.BaseLazyFragment
import com.lormevio.accounting.course.utils.cVisibility
import com.lormevio.accounting.course.utils.initLinearVertical
import com.lormevio.accounting.jz.coupon.adapter.CouponListAdapter
import com.lormevio.accounting.jz.coupon.model.OnCouPonDescEvent
import com.lormevio.accounting.jz.coupon.model.UserCoupon

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@SuppressLint("ValidFragment")
class CouponListFragment(var type: String = "0") : BaseLazyFragment() {

    var mRecyclerViews: RecyclerView? = null
    var empty_Image: ImageView? = null
    var empty_text: TextView? = null
    var empty_Content: View? = null;
    var routerView: View? = null
    private var callbackFirst: OnCallbackAny? = null
    private var callbackSecond: OnCallbackAny? = null

    private var adapter: CouponListAdapter? = null
    /**
     * The same instance is handed to the adapter, so `setData` clears and refills it rather than
     * replacing it.
     */
    private var coupons: ArrayList<UserCoupon.ConponBean> = ArrayList()
    /**
     * This becomes true on the first `setData`. It lets `onCreateView` apply the empty state for
     * data that arrived before the views existed.
     */
    private var dataSet = false

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // `onCreateView` can run again on the same instance when its view is rebuilt, and EventBus
        // throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        routerView = inflater.inflate(R.layout.fragment_coupon_list, container, false)
        mRecyclerViews = routerView?.findViewById(com.jz.belnorex.R.id.mRecyclerView)
        empty_Image = routerView?.findViewById(R.id.iv_no_content_image)
        empty_text = routerView?.findViewById(com.jz.belnorex.R.id.tv_no_content_text)
        empty_Content = routerView?.findViewById(R.id.ic_no_content)

        empty_Image?.setImageResource(R.drawable.skin_bg_empty_day_charge)
        empty_text?.text = "暂无优惠券～"
        // Without data yet, the placeholder keeps the layout's own visibility.
        if (dataSet) empty_Content?.cVisibility(coupons.isEmpty())
        loadIfVisible()
        return routerView
    }

    private fun loadIfVisible() {
        // A new adapter is built on each view creation over the shared list. A tap flips
        // `isExpend` at the tapped position and redraws the whole list.
        adapter = CouponListAdapter(mContext, type.toInt(), coupons) { item, position ->
            coupons[position].isExpend = !coupons[position].isExpend
            adapter?.notifyDataSetChanged()
        }
        mRecyclerViews?.initLinearVertical(mContext, adapter!!)
    }

    override fun onLazyLoad() {
    }

    /**
     * If the view is not created yet, `empty_Content` is null and only the list is filled. Any
     * other `type` leaves the list empty and the placeholder untouched.
     */
    fun setData(userCoupon: UserCoupon) {
        coupons.clear()
        dataSet = true
        when (type) {
            "0" -> {
                coupons.addAll(userCoupon.use)
                empty_Content?.cVisibility(userCoupon.use.isEmpty())
            }
            "1" -> {
                coupons.addAll(userCoupon.used)
                empty_Content?.cVisibility(userCoupon.used.isEmpty())
            }
            "2" -> {
                coupons.addAll(userCoupon.lose)
                empty_Content?.cVisibility(userCoupon.lose.isEmpty())
            }
        }
        adapter?.notifyDataSetChanged()
    }

    @Subscribe
    fun OnCouPonDescEvent(event: OnCouPonDescEvent) {
        // `event.type` is matched through `toString`, so an event type of 1 reaches only the
        // fragment with `type` "1".
        if (type == event.type.toString() && coupons.size > 0) {
            coupons[event.pos].isExpend = !(coupons[event.pos].isExpend)
            adapter?.notifyDataSetChanged()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
