/*
 * Lists invited users as rows showing a mobile number and an invite time. It builds on
 * BaseMultiRecyclerAdapter's data and inflater and uses a single view type. Each bind passes the
 * record and onHeaderItemClick to ItemViewHolder.fillData, which fills the two TextViews from
 * invite_list_item and sets a listener that hands the tapped record back to the caller.
 */
package com.lormevio.accounting.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lormevio.accounting.R
import com.lormevio.accounting.course.adapter.BaseMultiRecyclerAdapter
import com.lormevio.accounting.course.adapter.base.ViewHolder
import com.lormevio.accounting.net.data.InviteUserData
import com.lormevio.accounting.net.data.InviteUserData.Records

class InviteListAdapter(mContext: Context, private val onHeaderItemClick: (Records) -> Unit) : BaseMultiRecyclerAdapter<InviteUserData.Records>(mContext) {
    var mContext: Context = mContext
    override fun getNewItemCount(): Int {
        // The list must be supplied before the adapter is attached, because the !! throws while
        // data is null.
        return data!!.size
    }

    override fun onNewCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.invite_list_item, parent, false)
        return ItemViewHolder(view)
    }

    override fun onNewBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            holder.fillData(data!![position], onHeaderItemClick)
        }
    }

    override fun getNewItemViewType(position: Int): Int {
        return 0
    }

    internal class ItemViewHolder(itemView: View) : ViewHolder(itemView) {
        fun fillData(item: Records, onHeaderItemClick: (Records) -> Unit) {
            itemView.findViewById<TextView>(R.id.tv_mobile).setText(item.mobileNo)
            itemView.findViewById<TextView>(R.id.tv_date).setText(item.inviteTime)
            // The listener is replaced on each bind, which keeps a recycled row tied to the record
            // it now displays.
            itemView.setOnClickListener { v -> dispatchClick(onHeaderItemClick, item, v) }
        }

        private fun dispatchClick(onHeaderItemClick: (Records) -> Unit, item: Records, v: View) {
            onHeaderItemClick(item)
        }
    }
}
