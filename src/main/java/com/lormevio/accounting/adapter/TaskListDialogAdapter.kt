/*
 * Shows a list of TaskInfo rows that all use one layout and reports taps on each row's button
 * through the onItemClick lambda given to the constructor. The count, holder and binding overrides
 * all read the inherited data list with !!, so it must be set before the list is shown. Binding
 * passes the item and its position to ItemViewHolder.fillData, which fills the icon, texts and
 * button style.
 */
package com.lormevio.accounting.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.lormevio.accounting.R
import com.lormevio.accounting.course.adapter.BaseMultiRecyclerAdapter
import com.lormevio.accounting.course.adapter.base.ViewHolder
import com.lormevio.accounting.data.TaskInfo
import com.lormevio.accounting.utils.glide.GlideImageUtils

class TaskListDialogAdapter constructor( var mContext:Context,private val onItemClick: (TaskInfo,Int) -> Unit) : BaseMultiRecyclerAdapter<TaskInfo>(mContext) {

    override fun getNewItemCount(): Int {
        // Throws if data is null. An empty list gives zero rows.
        return data!!.size
    }

    override fun onNewCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.task_list_item, parent, false)
        return ItemViewHolder(view)
    }


    override fun onNewBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only ItemViewHolder rows are filled. onNewCreateViewHolder creates no other holder type.
        if (holder is TaskListDialogAdapter.ItemViewHolder) {
            val taskBean = data!![position]
            holder.fillData(taskBean, onItemClick,position,data!!)
        }
    }

    /**
     * Every position uses view type 0, so all rows share the task_list_item layout.
     */
    override fun getNewItemViewType(position: Int): Int {
        return 0
    }

    class ItemViewHolder(itemView: View) : ViewHolder(itemView) {

        /**
         * The button style follows finishSign. A value of 0 gives the filled gradient, white text
         * and item.btnName. Any other value gives the stroked background, red text and a fixed
         * completed label.
         */
        fun fillData(item: TaskInfo,
                     onItemClick: (TaskInfo,Int) -> Unit,position: Int,data: List<TaskInfo>) {
            itemView.apply {
                GlideImageUtils.load(this@ItemViewHolder.context,findViewById<ImageView>(R.id.iv_icon),item.iconUrl)
                findViewById<TextView>(R.id.tv_name).text = item.name
                findViewById<TextView>(R.id.tv_desc).text = item.desc
                // The reward label is the value wrapped in a prefix and suffix, so a
                // rewardIntegral of 5 shows "+5天".
                findViewById<TextView>(R.id.tv_reward).text = "+${item.rewardIntegral}天"
                if (item.finishSign==0){
                    findViewById<TextView>(R.id.tv_btn).setBackgroundDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.btn_gradient_btn_ff7950))
                    findViewById<TextView>(R.id.tv_btn).setTextColor(ContextCompat.getColor(this@ItemViewHolder.context!!,R.color.white))
                    findViewById<TextView>(R.id.tv_btn).text = item.btnName
                }else{
                    findViewById<TextView>(R.id.tv_btn).setBackgroundDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.btn_strock_gradient_btn_ff7950))
                    findViewById<TextView>(R.id.tv_btn).setTextColor(ContextCompat.getColor(this@ItemViewHolder.context!!,R.color.red_color_EF5C53))
                    findViewById<TextView>(R.id.tv_btn).text = "已完成"
                }
                // The listener is set again on every bind, so a recycled view reports the item and
                // position of its current row, not an earlier one.
                findViewById<TextView>(R.id.tv_btn).setOnClickListener{
                    onItemClick(item,position)
                }

            }
        }
    }

}
