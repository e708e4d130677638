/*
 * Shows a read-only list of BackGarden.CrownTrees records inside a dialog, one text row per
 * record. The constructor stores the context, list and callback in fields and builds one
 * LayoutInflater. onCreateViewHolder uses that inflater for tree_record_list_item, and
 * onBindViewHolder hands the record at each position to ViewHolder.fillData, which writes the
 * row's text. The list is kept by reference, not copied, so getItemCount and binding read the
 * caller's own ArrayList.
 */
package com.lormevio.accounting.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lormevio.accounting.R
import com.lormevio.accounting.data.BackGarden
import com.lormevio.accounting.jz.coupon.model.UserCoupon

internal class CrownTreeListDialogAdapter(mContext: Context, mList: ArrayList<BackGarden.CrownTrees>, onItemClick: (UserCoupon.ConponBean, Int) -> Unit) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var context: Context? = null

    private var treeList: ArrayList<BackGarden.CrownTrees>? = null

    private val onItemClick: ((UserCoupon.ConponBean, Int) -> Unit)?

    val inflater: LayoutInflater

    init {
        this.context = mContext
        this.treeList = mList
        this.onItemClick = onItemClick
        inflater = LayoutInflater.from(mContext)

    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.tree_record_list_item, parent, false)

        // The context comes from the init block, which assigns it from a non-null constructor
        // argument.
        return ViewHolder(context!!, view)
    }

    override fun getItemCount(): Int {
        return treeList!!.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (treeList != null) {
            if (holder is ViewHolder) {
                val item = treeList!![position]
                holder.fillData(position, item)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

    internal class ViewHolder(mContext: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var context: Context? = null

        init {
            this.context = mContext
        }

        fun fillData(pos: Int, data: BackGarden.CrownTrees) {
            // The row text is showContent2 followed directly by reachDate, with no separator
            // between them.
            itemView.findViewById<TextView>(R.id.tv_record).setText(data.showContent2+data.reachDate)

        }


    }


}
