/*
 * Shows ToolBean entries as quarter-width tiles using function_center_item, where a null entry in
 * the data list stands for an ad slot instead of a tool. onNewBindViewHolder sends real items to
 * fillData, which loads the icon with Glide and sets the title, tag and click listener. It sends
 * null entries to fillDataAd, which asks DataHelp to load an ad into the tile's rl_itemad
 * container. Tile width is computed at creation from the display width, so the parent's context
 * has to be an Activity.
 */
package com.lormevio.accounting.adapter

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lormevio.accounting.R
import com.lormevio.accounting.course.adapter.BaseMultiRecyclerAdapter
import com.lormevio.accounting.course.adapter.base.ViewHolder
import com.lormevio.accounting.course.utils.Utils
import com.lormevio.accounting.net.data.StartAdData.ToolBean
import com.lormevio.accounting.ui.JZImageView
import com.lormevio.accounting.vm.appdata.DataHelp

internal class MineBusinessAdapter(mContext: Context, private val onItemClick: (ToolBean) -> Unit) : BaseMultiRecyclerAdapter<ToolBean>(mContext) {
    var mContext: Context = mContext
    override fun getNewItemCount(): Int {
        return data!!.size
    }

    override fun onNewCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.function_center_item, parent, false)
        val linearParams = itemView.layoutParams
        // On a 720 px screen at density 2, 36 dp is 72 px, so each tile is (720 - 72) / 4 = 162 px
        // wide.
        linearParams.width = (getScreenWidth(parent.context) - Utils.dpToPx(mContext, 36f)) / 4 // four items across the screen
        return ItemViewHolder(itemView)
    }

    override fun onNewBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data!![position]
        if (holder is ItemViewHolder) {
            if (item != null) {
                holder.fillData(item, onItemClick, position, data!!)
            } else {//广告位
                holder.fillDataAd()
            }
        }
    }

    fun getScreenWidth(context: Context): Int {
        val outMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.widthPixels
    }

    override fun getNewItemViewType(position: Int): Int {
        return 0
    }

    internal class ItemViewHolder(itemView: View) : ViewHolder(itemView) {

        fun fillDataAd() {

            // The ad goes into rl_itemad, and the holder's context is cast to Activity both for
            // the load and for posting the title change.
            DataHelp.getInstance().loadMihuatangAd(context as Activity, itemView.findViewById<RelativeLayout>(R.id.rl_itemad), object : DataHelp.SerialShowAdCallBack {
                override fun conve(adState: Int) {
                    // The title change runs only when the callback reports DataHelp.AD_200. It is
                    // posted with runOnUiThread so the TextView is changed on the main thread,
                    // whatever thread delivers the callback.
                    if (adState == DataHelp.AD_200) {
                        (context as Activity).runOnUiThread { setTitleText(itemView) }
                    }
                }

                private fun setTitleText(itemView: View) {
                    // This fixed title replaces whatever title the recycled tile showed last.
                    itemView.findViewById<TextView>(R.id.tv_title).setText("米花糖");
                }

            })
        }

        fun fillData(item: ToolBean,
                     onItemClick: (ToolBean) -> Unit,
                     position: Int, data: List<ToolBean>) {
            Glide.with(context).load(item.icon).into(itemView.findViewById<JZImageView>(R.id.img_logo))
            itemView.findViewById<TextView>(R.id.tv_title).setText(item.title)
            // A null or empty tag hides tv_tagName. setText still runs afterwards, so a recycled
            // tile drops its earlier tag text.
            if (item!!.tagName == null || item!!.tagName!!.isEmpty()) {
                itemView.findViewById<TextView>(R.id.tv_tagName).setVisibility(View.GONE)
            } else {
                itemView.findViewById<TextView>(R.id.tv_tagName).setVisibility(View.VISIBLE)
            }
            itemView.findViewById<TextView>(R.id.tv_tagName).setText(item.tagName)
            itemView.setOnClickListener { v -> dispatchClick(onItemClick, item, v) }
        }

        private fun dispatchClick(onItemClick: (ToolBean) -> Unit, item: ToolBean, v: View) {
            onItemClick(item)
        }
    }


}
