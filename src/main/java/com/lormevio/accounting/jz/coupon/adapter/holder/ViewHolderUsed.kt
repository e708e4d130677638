/*
 * Binds one coupon to a row of item_coupon_used_layout, the holder CouponListAdapter creates for
 * type 1. It writes the name, amount, threshold text, end date and rules. It also wires ll_expend
 * to post an OnCouPonDescEvent on the default EventBus. Whether ll_desc shows and which arrow
 * iv_expend draws are both read from isExpend on each bind, and this holder never writes that
 * flag.
 */
package com.lormevio.accounting.jz.coupon.adapter.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.lormevio.accounting.R
import com.lormevio.accounting.course.utils.Utils
import com.lormevio.accounting.course.utils.cVisibility
import com.lormevio.accounting.jz.coupon.model.OnCouPonDescEvent
import com.lormevio.accounting.jz.coupon.model.UserCoupon
import com.lormevio.accounting.utils.DateUtil
import kotlinx.android.synthetic.main.item_coupon_used_layout.view.*
import org.greenrobot.eventbus.EventBus

/**
 *项目: Accounting.
 * 包名: com.lormevio.accounting.jz.coupon.adapter.holder
 */

class ViewHolderUsed(private var mContext: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun fillData(pos: Int, data: UserCoupon.ConponBean) {
        itemView.run {
            tv_name.text = data.name
            tv_Amount.text = Utils.getDoubleToInt(data.amount)

            // Only types 0 and 1 set text. Other values clear it.
            when (data.useLimitType) {
                0 -> {
                    tv_standardAmount.text = "无门槛"
                }
                1 -> {
                    val standardAmount = Utils.getDoubleToInt(data.standardAmount)
                    // For example, a standardAmount that getDoubleToInt turns into 200 gives
                    // 满200可用.
                    tv_standardAmount.text = "满${standardAmount}可用"
                }
                else -> tv_standardAmount.text = ""
            }

            // A zero start or end clears tv_useTime. Only the end time is printed.
            if (data.useStartTime != 0L && data.useEndTime != 0L) {
                val dayDotFormat = DateUtil.getDayDotFormat()
                tv_useTime.text = "有效期至" + dayDotFormat.format(data.useEndTime)

            } else {
                // Reused holders need this, or a row for a coupon without both times would keep a
                // date left by an earlier coupon.
                tv_useTime.text = ""
            }

            tv_useRule.text = data.useRule

            val layoutExpend = findViewById<LinearLayout>(R.id.ll_expend)

            // the last argument marks the list type: 0 user, 1 used, 2 lose
            layoutExpend.setOnClickListener {
                // Each bind replaces the listener, so the event carries the pos and data of the
                // latest bind, not of the first coupon the view showed.
                EventBus.getDefault().post(OnCouPonDescEvent(pos, data, 1))
            }

            val layoutDesc = findViewById<LinearLayout>(R.id.ll_desc)

            // Only true expands; false and null both hide ll_desc and pick the unfold arrow below.
            cVisibility(layoutDesc, data.isExpend == true)

            val ivExpend = findViewById<ImageView>(R.id.iv_expend)

            when (data.isExpend) {
                true -> ivExpend.setImageResource(R.drawable.icon_arrow_fold)
                else -> ivExpend.setImageResource(R.drawable.icon_arrow_unfold)
            }
        }
    }
}
