/*
 * Shows ToolBean entries as fixed-width tiles, each with an icon, title, subtitle and optional
 * tag, and reports taps to onItemClick. onNewCreateViewHolder inflates mine_activity_item and
 * sizes it from the display width that getScreenWidth reads. onNewBindViewHolder passes each item
 * from the inherited data list to ItemViewHolder.fillData. That method loads the icon with Glide,
 * using GIF decode options when the URL contains ".gif", then fills the texts, sets the tag's
 * visibility and attaches the click listener.
 */
package com.lormevio.accounting.adapter

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.gif.GifOptions
import com.bumptech.glide.request.RequestOptions
import com.lormevio.accounting.R
import com.lormevio.accounting.course.adapter.BaseMultiRecyclerAdapter
import com.lormevio.accounting.course.adapter.base.ViewHolder
import com.lormevio.accounting.course.utils.Utils
import com.lormevio.accounting.net.data.StartAdData.ToolBean
import com.lormevio.accounting.ui.JZImageView
import com.lormevio.accounting.utils.StringUtil

internal class MineActivityAdapter(mContext: Context, private val onItemClick: (ToolBean) -> Unit) : BaseMultiRecyclerAdapter<ToolBean>(mContext) {
    var mContext: Context = mContext
    override fun getNewItemCount(): Int {
        return data!!.size
    }

    override fun onNewCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.mine_activity_item, parent, false)
        val linearParams = itemView.layoutParams
        // 36 dp is taken off the width before dividing. On a 1080 px screen at density 3, 36 dp is
        // 108 px, so each tile is (1080 - 108) / 4 = 243 px wide.
        linearParams.width = (getScreenWidth(parent.context) - Utils.dpToPx(mContext, 36f)) / 4 // four items across the screen
        return ItemViewHolder(itemView)
    }

    override fun onNewBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            val item = data!![position]
            holder.fillData(item, onItemClick, position, data!!)
        }
    }

    /**
     * Returns the full display width in pixels. The context must be an Activity, or the cast
     * throws ClassCastException.
     */
    fun getScreenWidth(context: Context): Int {
        val outMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.widthPixels
    }

    override fun getNewItemViewType(position: Int): Int {
        return 0
    }

    internal class ItemViewHolder(itemView: View) : ViewHolder(itemView) {
        fun fillData(item: ToolBean,
                     onItemClick: (ToolBean) -> Unit,
                     position: Int, data: List<ToolBean>) {
            if (!StringUtil.isNullOrEmpty(item.icon)) {
                // This is a plain substring test, so any URL with ".gif" anywhere in it takes the
                // GIF path.
                if (item.icon.contains(".gif")) {
                    // PREFER_ARGB_8888 asks Glide to decode the GIF frames in 32-bit colour.
                    Glide.with(context)
                            .setDefaultRequestOptions(
                                    RequestOptions()
                                            .set(GifOptions.DECODE_FORMAT, DecodeFormat.PREFER_ARGB_8888)
                            )
                            .load(item.icon)
                            .into(itemView.findViewById<JZImageView>(R.id.img_logo))
                } else {
                    Glide.with(context).load(item.icon).into(itemView.findViewById<JZImageView>(R.id.img_logo))
                }

            } else {
                // A null or empty icon still goes through into(), so the request this view made
                // for an earlier item is replaced.
                Glide.with(context).load(item.icon).into(itemView.findViewById<JZImageView>(R.id.img_logo))
            }
            itemView.findViewById<TextView>(R.id.tv_title).setText(item.title)
            itemView.findViewById<TextView>(R.id.tv_subTitle).setText(item.subtitle)
            if (item.tagName == null || item.tagName!!.isEmpty()) {
                itemView.findViewById<TextView>(R.id.tv_tagName).setVisibility(View.GONE)
            } else {
                itemView.findViewById<TextView>(R.id.tv_tagName).setVisibility(View.VISIBLE)
            }
            // The text is set even when the tag is hidden, so a recycled tile never keeps an
            // earlier item's tag.
            itemView.findViewById<TextView>(R.id.tv_tagName).setText(item.tagName)
            itemView.setOnClickListener { v -> dispatchClick(onItemClick, item, v) }
        }

        private fun dispatchClick(onItemClick: (ToolBean) -> Unit, item: ToolBean, v: View) {
            onItemClick(item)
        }
    }
}
