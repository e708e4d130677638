/*
 * Binds a paged list of course entries into RecyclerView rows, all sharing one layout and one view
 * type. The base adapter calls the onNew hooks. Each row's holder fills in the title, subtitle,
 * episode count and cover image, then reads the stored course history to set the progress label.
 * Tapping a row passes its entry to the callback given to the constructor.
 */
package com.lormevio.accounting.course.adapter.base

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lormevio.accounting.R
import com.lormevio.accounting.course.adapter.BaseMultiRecyclerAdapter
import com.lormevio.accounting.course.model.CourseListBean
import com.lormevio.accounting.course.utils.getCourseHistory
import com.lormevio.accounting.course.utils.Utils
import com.lormevio.accounting.utils.glide.GlideImageUtils

class CourseListBuyAdapter(var mContext: Context, private val onHeaderItemClick: (data: CourseListBean) -> Unit) : BaseMultiRecyclerAdapter<CourseListBean>(mContext) {

    /**
     * Requires data to be set: a null list throws here rather than showing zero rows.
     */
    override fun getNewItemCount() = data!!.size
    override fun onNewCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(
                inflater.inflate(R.layout.course_list_buy_item,
                        parent,
                        false)
        )
    }

    /**
     * Only one row type exists, so every holder made by onNewCreateViewHolder is an ItemViewHolder
     * and the when below always matches it.
     */
    override fun getNewItemViewType(position: Int) = 0


    override fun onNewBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ItemViewHolder -> holder.fillData(data!![position], onHeaderItemClick)
        }
    }

    class ItemViewHolder(itemView: View) : ViewHolder(itemView) {


        fun fillData(item: CourseListBean, onHeaderItemClick: (data: CourseListBean) -> Unit) {
            itemView.findViewById<TextView>(R.id.tv_title).text=item.title
            itemView.findViewById<TextView>(R.id.tv_subTitle).text=item.subTitle
            itemView.findViewById<TextView>(R.id.tv_dramaNum).text="共"+item.dramaNum+"节"
            // The not-started label is written first because holders are recycled; without it, a
            // row with no history would keep the previous course's progress text.
            itemView.findViewById<TextView>(R.id.tv_last_Learn).text="暂未开始学习"

            GlideImageUtils.loadRoundImage(context, item.coverImageUrl, itemView.findViewById(R.id.iv_coverImageUrl), Utils.dpToPx(context, 6f))

            itemView.setOnClickListener {
                onHeaderItemClick.invoke(item)
            }
            // A null history leaves the not-started label, and a finished course stops at the
            // finished label; otherwise the loop below may overwrite the label.
            var history=context.getCourseHistory(item.courseId.toString())
            history?.let {
               if(it.isLast){
                   itemView.findViewById<TextView>(R.id.tv_last_Learn).text="已学完"
                   return@let
               }
                // every episode is checked; the last one marked as last played wins
                for (i in 0 until it.chapterList.size){
                    for (j in 0 until it.chapterList[i].dramaSeriesList.size){
                        var lastPlay=it.chapterList[i].dramaSeriesList[j].isLastPlay
                        if(lastPlay){
                            itemView.findViewById<TextView>(R.id.tv_last_Learn).text="上次学到："+it.chapterList[i].dramaSeriesList[j].dramaName;
                        }
                    }
                }
            }

        }

    }

}
