/*
 * Lists the user's purchased course orders through BaseMultiRecyclerAdapter, in the same flow as
 * the course list. The inherited data list gives the count and the order for each position. Each
 * row is inflated from course_order_record_item into ItemViewHolder, and all rows share view type
 * 0. fillData writes the title, the order money, the purchase time and a rounded cover, then
 * routes row taps to onHeaderItemClick.
 */
package com.lormevio.accounting.course.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lormevio.accounting.R
import com.lormevio.accounting.course.adapter.base.ViewHolder
import com.lormevio.accounting.course.model.PurchaseCourseOrderBean
import com.lormevio.accounting.course.utils.Utils
import com.lormevio.accounting.utils.glide.GlideImageUtils
import kotlinx.android.synthetic.main.course_order_record_item.view.*

//我的订单
class CourseOrderRecordAdapter(
    var mContext: Context,
    private val onHeaderItemClick: (item: PurchaseCourseOrderBean) -> Unit,
) : BaseMultiRecyclerAdapter<PurchaseCourseOrderBean>(
    mContext
) {

    override fun getNewItemCount(): Int {
        // The !! throws if the inherited data list is still null when the count is requested.
        return data!!.size
    }

    override fun onNewCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = inflater.inflate(R.layout.course_order_record_item, parent, false)
        return ItemViewHolder(itemView)
    }

    override fun onNewBindViewHolder(
        holder: RecyclerView.ViewHolder,
        pos: Int
    ) {
        if (holder is ItemViewHolder) {
            holder.fillData(data!![pos], onHeaderItemClick)
        }
    }

    override fun getNewItemViewType(position: Int): Int {
        return 0
    }

    class ItemViewHolder(itemView: View) : ViewHolder(itemView) {

        fun fillData(
            item: PurchaseCourseOrderBean,
            onHeaderItemClick: (PurchaseCourseOrderBean) -> Unit
        ) {
            itemView.tv_title.text = item.title
            // The order money is shown with its plain toString, without the Utils.getDoubleToInt
            // step that the course list applies to its prices.
            itemView.tv_nowPrice.text =
                item.orderMoney.toString()
            itemView.tv_purchaseTime.text = "购买时间:${item.purchaseTime.toString()}"
            GlideImageUtils.loadRoundImage(
                context,
                item.coverImageUrl,
                itemView.iv_coverImageUrl,
                Utils.dpToPx(context = context, 6f)
            )
            // Each bind replaces the previous listener, so a reused row passes its current order
            // to the callback.
            itemView.setOnClickListener {
                onHeaderItemClick.invoke(item)
            }

        }

    }

}
