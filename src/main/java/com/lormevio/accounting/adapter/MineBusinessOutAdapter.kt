/*
 * Lays out rows that each hold a list of tool entries and draws each list as an inner grid. The
 * outer adapter sets each row's width from the screen width minus a margin and passes the row's
 * list to ItemViewHolder. On every bind, ItemViewHolder builds a fresh MineBusinessAdapter for the
 * row's inner RecyclerView. Tapping an inner entry opens its target through
 * Utility.jumpPageByScheme and records a click event with the entry's title.
 */
package com.lormevio.accounting.adapter

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.lormevio.accounting.R
import com.lormevio.accounting.course.adapter.BaseMultiRecyclerAdapter
import com.lormevio.accounting.course.adapter.base.ViewHolder
import com.lormevio.accounting.course.utils.Utils
import com.lormevio.accounting.course.utils.initLinearGrid
import com.lormevio.accounting.jz.JZApp
import com.lormevio.accounting.net.data.StartAdData
import com.lormevio.accounting.utils.JZSS
import com.lormevio.accounting.utils.Utility
import java.util.HashMap

class MineBusinessOutAdapter(
        var mContext: Context,
        private val onItemClick: (List<StartAdData.ToolBean>?) -> Unit
) : BaseMultiRecyclerAdapter<List<StartAdData.ToolBean>?>(mContext) {

    /**
     * This throws if data is still null, so the list must be filled before the adapter is laid
     * out.
     */
    override fun getNewItemCount(): Int {
        return data!!.size
    }

    override fun onNewCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val contentView = LayoutInflater.from(parent.context).inflate(R.layout.business_out_item, parent, false)
        val lp = contentView.layoutParams
        // The width is set once per created view: the full screen width less
        // Utils.dpToPx(mContext, 36f). On a 1080-pixel-wide screen, every row is 1080 pixels minus
        // that converted margin.
        lp.width = getScreenWidth(parent.context) - Utils.dpToPx(mContext, 36f)
        return ItemViewHolder(contentView)
    }

    override fun onNewBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The row's list is asserted non-null here, so a null entry in data throws a
        // NullPointerException instead of binding an empty row.
        if (holder is ItemViewHolder) holder.fillData(data?.get(position), onItemClick, position, data?.get(position)!!)
    }

    fun getScreenWidth(context: Context): Int {
        val dm = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(dm)
        return dm.widthPixels
    }

    override fun getNewItemViewType(position: Int): Int {
        return 0
    }

    class ItemViewHolder(itemView: View) : ViewHolder(itemView) {

        fun fillData(item: List<StartAdData.ToolBean>?, onItemClick: (List<StartAdData.ToolBean>?) -> Unit, position: Int, data: List<StartAdData.ToolBean>) {
            // A new inner adapter is made on each bind, so a recycled row never keeps the entries
            // of the row it showed before.
            val mineBusinessAdapter = MineBusinessAdapter(context, object : Function1<StartAdData.ToolBean, Unit> {
                override fun invoke(toolBean: StartAdData.ToolBean) {
                    // url is overwritten with androidTarget before the jump because
                    // jumpPageByScheme receives the whole bean. The change stays on the bean held
                    // in the list.
                    toolBean.url = toolBean.androidTarget
                    Utility.jumpPageByScheme(context, toolBean)
                    val map = HashMap<String, String>()
                    // The string template turns a null title into the text "null" rather than
                    // leaving the key out.
                    map.put("title", "${toolBean.title}")
                    JZSS.onEvent(JZApp.getAppContext(), "wdym_ywrk_click", map, "我的页面业务入口点击")

                }

            })
            itemView.findViewById<RecyclerView>(R.id.mRecyclerView).initLinearGrid(context, mineBusinessAdapter, 4, 1)
            itemView.findViewById<RecyclerView>(R.id.mRecyclerView).setHasFixedSize(false)
            (itemView.findViewById<RecyclerView>(R.id.mRecyclerView)?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            // Entries are added only after initLinearGrid has been given the adapter and the list
            // has been configured.
            mineBusinessAdapter.addData(data)
        }
    }
}
