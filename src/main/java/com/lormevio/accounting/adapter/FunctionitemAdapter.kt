/*
 * Lists FunctionCenterData categories as tiles with an icon and a title, and reports taps.
 * BaseMultiRecyclerAdapter supplies data and inflater and calls the getNew hooks defined here.
 * Every row uses view type 0 and the function_center_item layout. Binding passes the category and
 * the constructor's onItemClick to ItemViewHolder.fillData, which sets the image by name and the
 * title, then adds a click listener that calls back with that category.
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
import com.lormevio.accounting.data.FunctionCenterData
import com.lormevio.accounting.data.FunctionCenterData.item.Category
import com.lormevio.accounting.ui.JZImageView

class FunctionitemAdapter(mContext: Context, private val onItemClick: (Category) -> Unit) : BaseMultiRecyclerAdapter<FunctionCenterData.item.Category>(mContext) {
    var mContext: Context = mContext
    override fun getNewItemCount(): Int {
        // The inherited data list must be set before the RecyclerView asks for a count, because
        // the !! throws when it is null.
        return data!!.size
    }

    override fun onNewCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.function_center_item, parent, false)
        return ItemViewHolder(view)
    }

    override fun onNewBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            val item = data!![position]
            holder.fillData(item, onItemClick, position, data!!)
        }
    }

    override fun getNewItemViewType(position: Int): Int {
        return 0
    }

    internal class ItemViewHolder(itemView: View) : ViewHolder(itemView) {
        fun fillData(item: Category,
                     onItemClick: (Category) -> Unit,
                     position: Int, data: List<Category>) {
            itemView.findViewById<JZImageView>(R.id.img_logo).setImageName(item.url)
            itemView.findViewById<TextView>(R.id.tv_title).setText(item.title)
            // A new listener is set on every bind, so a recycled row reports the category it shows
            // now, not one it showed earlier.
            itemView.setOnClickListener { v -> dispatchClick(onItemClick, item, v) }
        }

        private fun dispatchClick(onItemClick: (Category) -> Unit, item: Category, v: View) {
            onItemClick(item)
        }
    }
}
