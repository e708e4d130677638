/*
 * Binds each TemplateInfoBean in a list to one inflated excel_tab_item row, showing its name and a
 * formatted time, and passes row taps to one registered OnItemClickListener. The list is held by
 * reference and getItemCount reads its size on each call, so a caller that changes the contents
 * and then notifies the adapter sees the new rows.
 */
package com.lormevio.accounting.jz.excelImport

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lormevio.accounting.R
import com.lormevio.accounting.ui.DividerView
import com.lormevio.accounting.utils.DateUtil
import java.util.Date

class ExcelResultAdapter(private val entityList: List<TemplateInfoBean>) : RecyclerView.Adapter<ExcelResultAdapter.ViewHolder>() {

    /**
     * This is read only while a row is being bound, so it must be set before binding; rows bound
     * while it is null get no click handler.
     */
    private var itemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(com.bwt.top.R.id.title)
        var location: TextView= itemView.findViewById(R.id.location)
        var time: TextView= itemView.findViewById(R.id.time)
        var root: RelativeLayout= itemView.findViewById(R.id.root)
        var line: DividerView= itemView.findViewById(R.id.line)

    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view = LayoutInflater.from(parent.context).inflate(R.layout.excel_tab_item, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var templateInfoBean = entityList[position]
        try {
            holder.title.text=(templateInfoBean.name)
            // Date(Long) takes milliseconds since the epoch, so time must be in milliseconds; an
            // exception here is printed, and the row keeps whatever text it already had.
            holder.time.text= DateUtil.formatDate(Date(templateInfoBean.time))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (itemClickListener != null) {
            holder.itemView.setOnClickListener { v ->

                val position1 = holder.layoutPosition
                itemClickListener!!.onItemClick(holder.itemView, position1)

            }
        }
    }



    override fun getItemCount(): Int {
        return entityList.size
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        itemClickListener = onItemClickListener
    }


}
