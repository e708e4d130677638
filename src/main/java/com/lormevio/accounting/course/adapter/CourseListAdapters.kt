/*
 * Fills course cards through BaseMultiRecyclerAdapter: the inherited data list supplies the count
 * and the item for each position, and the inherited inflater builds course_list_item rows wrapped
 * in ItemViewHolder. Every row has view type 0. For each bound row, fillData writes the text
 * fields, the struck-through original price, a rounded cover image and the tag chips. It then sets
 * the row click to hand the item back to onHeaderItemClick.
 */
package com.lormevio.accounting.course.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lormevio.accounting.R
import com.lormevio.accounting.course.adapter.base.ViewHolder
import com.lormevio.accounting.course.model.CourseListBean
import com.lormevio.accounting.course.utils.Utils
import com.lormevio.accounting.utils.glide.GlideImageUtils
import kotlinx.android.synthetic.main.course_list_item.view.*

class CourseListAdapters(
    var mContext: Context,
    private val onHeaderItemClick: (item: CourseListBean) -> Unit,
) : BaseMultiRecyclerAdapter<CourseListBean>(mContext) {

    override fun getNewItemCount(): Int {
        // The data list must be set before RecyclerView asks for the count, because the !! throws
        // on null.
        return data!!.size
    }

    override fun onNewCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = inflater.inflate(R.layout.course_list_item, parent, false)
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

        fun fillData(item: CourseListBean, onHeaderItemClick: (CourseListBean) -> Unit) {
            itemView.tv_title.text = item.title
            itemView.tv_subTitle.text = item.subTitle
            // Shows the lesson count inside "共…节"; for example, a dramaNum of 12 gives "共12节".
            itemView.tv_dramaNum.text = "共${item.dramaNum}节"
            itemView.tv_nowPrice.text =
                Utils.getDoubleToInt(item.nowPrice).toString()
            itemView.tv_Price.text = "¥${Utils.getDoubleToInt(item.price)}"
            itemView.tv_Price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //中间横线
            // The learner count is real plus virtual sales; for example, 10 + 90 gives "100人正在学".
            itemView.tv_num.text = (item.realSales + item.virtualSales).toString() + "人正在学"
            GlideImageUtils.loadRoundImage(
                context,
                item.coverImageUrl,
                itemView.iv_coverImageUrl,
                Utils.dpToPx(context = context, 6f)
            )
            //标签
            // 清空布局中的所有子视图
            itemView.ll_tag.removeAllViews()
            if (!item.tag.isNullOrEmpty()) {
                // Tags arrive as one string separated by "$"; for example, "基础$实操" becomes two
                // chips, "基础" and "实操".
                val split = item.tag?.split("$")
                // nowIndex counts the characters of every tag seen so far, plus 2 after each tag
                // for spacing. A chip is added only while that running total, before its own
                // spacing, stays under 23. For example, tags of lengths 10, 8 and 6 give totals of
                // 10 (added), 20 (added) and 28 (dropped). Because the total only grows, every
                // later tag is also dropped.
                var nowIndex=0
                split?.forEach { s ->
                    val view = LayoutInflater.from(context).inflate(R.layout.item_tag_layout, null)
                    (view.findViewById<View>(R.id.tv_tag) as TextView).text = s
                    nowIndex += s.length
                    //确定显示长度
                    if (nowIndex<23) {
                        itemView.ll_tag.addView(view)
                    }
                    nowIndex +=2
                }
            }

            // Setting the listener on each bind replaces the old one, so a recycled row reports
            // its current item.
            itemView.setOnClickListener {
                onHeaderItemClick.invoke(item)
            }

        }

    }
}
