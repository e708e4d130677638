/*
 * Shows coupons of the dialog variant of the coupon model in a RecyclerView, all with one row
 * layout. onCreateViewHolder builds the nested ViewHolder and onBindViewHolder hands it the coupon
 * at that position. ViewHolder.fillData then writes the name, amount, threshold text and end date
 * into the row's views.
 */
package com.lormevio.accounting.jz.coupon.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lormevio.accounting.R
import com.lormevio.accounting.course.utils.Utils
import com.lormevio.accounting.jz.coupon.model.UserCoupon
import com.lormevio.accounting.utils.DateUtil
import kotlinx.android.synthetic.main.coupon_list_item.view.*

class CouponListDialogAdapter(private var mContext: Context, private var mList: List<UserCoupon.CouponDialogBean.ConponBean>, private val onItemClick: (UserCoupon.ConponBean, position: Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val inflater: LayoutInflater = LayoutInflater.from(mContext)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // viewType is not read here, so every row gets coupon_list_item whatever getItemViewType
        // returned.
        val viewUser = inflater.inflate(R.layout.coupon_list_item, parent, false)
        return ViewHolder(mContext, viewUser)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        mList.also {
            (holder as? ViewHolder)?.fillData(position, it[position]) }

    }

    override fun getItemViewType(position: Int): Int {
       // Each position reports its own type, so RecyclerView never hands a holder built for one
       // position to a row at another position.
       return position
    }

    class ViewHolder(private var mContext: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun fillData(pos: Int, data: UserCoupon.CouponDialogBean.ConponBean) {
            itemView.run {
                tv_name.text = data.name
                tv_Amount.text = Utils.getDoubleToInt(data.amount)

                when (data.useLimitType) {
                    0 -> {
                        tv_standardAmount.text = "无门槛"
                    }
                    1 -> {
                        val standardAmount = Utils.getDoubleToInt(data.standardAmount)
                        // For example, if getDoubleToInt turns standardAmount into 50, the row
                        // reads 满50可用.
                        tv_standardAmount.text = "满${standardAmount}可用"
                    }
                }

                if (data.useStartTime != 0L && data.useEndTime != 0L) {
                    val dayDotFormat = DateUtil.getDayDotFormat()
                    // Only the end time is shown, and the line break puts the date on its own line
                    // under the prefix.
                    tv_useTime.text = "有效期至" + "\n" + dayDotFormat.format(data.useEndTime)

                }
            }
        }
    }
}
