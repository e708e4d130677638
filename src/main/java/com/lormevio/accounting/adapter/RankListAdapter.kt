/*
 * Binds UserAccRanks entries into a ranking list in which ranks "1" to "3" show a medal image and
 * all other ranks show none. Each row also shows the rank text, a circular avatar loaded through
 * GlideImageUtils, the nickname and the integral. Tapping a row hands its entry to
 * onHeaderItemClick. The row at position 0 is drawn differently: its medal is hidden and it alone
 * shows a divider.
 */
package com.lormevio.accounting.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lormevio.accounting.R
import com.lormevio.accounting.course.adapter.BaseMultiRecyclerAdapter
import com.lormevio.accounting.course.adapter.base.ViewHolder
import com.lormevio.accounting.data.AccountRank.UserAccRanks
import com.lormevio.accounting.ui.JZImageView
import com.lormevio.accounting.utils.glide.GlideImageUtils

class RankListAdapter(var mContext: Context, private val onHeaderItemClick: (UserAccRanks) -> Unit) : BaseMultiRecyclerAdapter<UserAccRanks>(mContext) {

    override fun getNewItemCount(): Int {
        return data!!.size
    }

    override fun onNewCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.account_tree_ranking_list_item, parent, false)
        return ItemViewHolder(view)
    }

    override fun onNewBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) holder.fillData(data!![position], onHeaderItemClick, position)

    }

    override fun getNewItemViewType(position: Int): Int {
        return 0
    }

    class ItemViewHolder(itemView: View) : ViewHolder(itemView) {

        fun fillData(item: UserAccRanks, onHeaderItemClick: (UserAccRanks) -> Unit, position: Int) {
            // rankNo is compared as text, so only exactly "1", "2" or "3" gets a medal. Values
            // such as "01" or " 1" fall to the else branch.
            when (item.rankNo) {
                "1" -> {
                    itemView.findViewById<ImageView>(R.id.iv_rank).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.iv_rank).setImageResource(R.drawable.ic_rank_list_1)
                }
                "2" -> {
                    itemView.findViewById<ImageView>(R.id.iv_rank).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.iv_rank).setImageResource(R.drawable.ic_rank_list_2)
                }
                "3" -> {
                    itemView.findViewById<ImageView>(R.id.iv_rank).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.iv_rank).setImageResource(R.drawable.ic_rank_list_3)
                }
                else -> itemView.findViewById<ImageView>(R.id.iv_rank).visibility = View.GONE
            }
            // This check runs after the rank switch, so it overrides it: position 0 never shows a
            // medal, even when its rankNo is "1". The else branch resets the divider for recycled
            // views.
            if (position == 0) {
                itemView.findViewById<ImageView>(R.id.iv_rank).visibility = View.GONE
                itemView.findViewById<View>(R.id.view_divide).visibility = View.VISIBLE
            } else
                itemView.findViewById<View>(R.id.view_divide).visibility = View.GONE
            // The rank number text is shown on every row, including rows that also show a medal.
            itemView.findViewById<TextView>(R.id.tv_rank).text = item.rankNo
            GlideImageUtils.loadTransCircleImage(context, item.userIcon, itemView.findViewById<JZImageView>(R.id.user_image))
            itemView.findViewById<TextView>(R.id.tv_user_name).text = item.nickName
            itemView.findViewById<TextView>(R.id.tv_integral).text = item.integral
            // The listener is replaced on each bind, so it always captures the entry currently
            // shown.
            itemView.setOnClickListener { onHeaderItemClick.invoke(item) }
        }
    }
}
