/*
 * Shows suggestion categories as rounded tag labels that switch between selected and unselected
 * when tapped. On each bind, ItemViewHolder sets the title and calls styleLabel, which chooses one
 * of two backgrounds from the category's selected flag. When a skin plugin is in use, the colour
 * comes from the plugin; otherwise it comes from app resources and a selector drawable. A tap
 * flips selected on the entry in data and calls onItemClick, and the label's new look appears only
 * when the row is bound again.
 */
package com.lormevio.accounting.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lormevio.accounting.R
import com.lormevio.accounting.course.adapter.BaseMultiRecyclerAdapter
import com.lormevio.accounting.course.adapter.base.ViewHolder
import com.lormevio.accounting.data.SuggestBean
import com.lormevio.accounting.utils.Utility
import com.zhy.changeskin.SkinManager

class SelectlablesAdapter(
    var mContext: Context,
    private val onItemClick: (SuggestBean.Category) -> Unit
) : BaseMultiRecyclerAdapter<SuggestBean.Category>(mContext) {

    override fun getNewItemCount(): Int {
        return data!!.size
    }

    override fun onNewCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.select_suggest_lable_item, parent, false)
        return ItemViewHolder(view)
    }

    override fun onNewBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The whole list is passed along so the click handler can flip the flag on the entry
        // stored at this position.
        if (holder is ItemViewHolder) holder.fillData(data!![position], onItemClick, position, data!!)
    }

    override fun getNewItemViewType(position: Int): Int {
        return 0
    }

    class ItemViewHolder(itemView: View) : ViewHolder(itemView) {

        fun fillData(
            item: SuggestBean.Category,
            onItemClick: (SuggestBean.Category) -> Unit,
            position: Int,
            data: MutableList<SuggestBean.Category>
        ) {
            itemView.findViewById<TextView>(R.id.tv_lable).text = item.title
            styleLabel(item, itemView.findViewById(R.id.tv_lable))
            itemView.setOnClickListener {
                // data[position] is the same object as item, because onNewBindViewHolder passes
                // data!![position] for both. position is the value captured when the row was
                // bound.
                data[position].selected=!data[position].selected
                // The label is not restyled here, because styleLabel runs only in fillData; the
                // row must be bound again, for example after the adapter is notified, before the
                // new state is shown.
                onItemClick.invoke(item) }
        }

        private fun styleLabel(c: SuggestBean.Category, tvLabel: TextView) {
            if (SkinManager.getInstance().isUsePlugin) {
                // The colour is looked up by name in the active skin, and a result of -1 is
                // replaced with the app's own skin_color_divider resource.
                var color = SkinManager.getInstance().resourceManager.getColor("skin_color_divider")
                if (color == -1) {
                    color = ContextCompat.getColor(context, R.color.skin_color_divider)
                }
                val defualtBorderBg = GradientDrawable()
                defualtBorderBg.setStroke(Utility.dip2px(context, 1f), color)
                // In the plugin branch both backgrounds use the same 20-dip corner radius and the
                // same colour, one as a 1-dip outline and one as a fill. The text colour is never
                // changed in this branch.
                defualtBorderBg.cornerRadius = Utility.dip2px(context, 20f).toFloat()
                //选中和未选中使用同一套颜色，通过背景色区分
                val selectBg = GradientDrawable()
                selectBg.setColor(color)
                selectBg.cornerRadius = Utility.dip2px(context, 20f).toFloat()
                tvLabel.setBackgroundDrawable(if (c.selected) selectBg else defualtBorderBg)
            } else {
                // Without a plugin, the unselected outline uses the secondary text colour, and the
                // selected state uses the skin_btn_solid_selector drawable.
                val skinColor = ContextCompat.getColor(context, R.color.skin_color_text_second)

                val defualtBorderBg = GradientDrawable()
                defualtBorderBg.setStroke(Utility.dip2px(context, 1f), skinColor)
                defualtBorderBg.cornerRadius = Utility.dip2px(context, 20f).toFloat()
                val selectBg = context.getResources().getDrawable(R.drawable.skin_btn_solid_selector)
                tvLabel.setBackgroundDrawable(if (c.selected) selectBg else defualtBorderBg)
                // The text turns white on the selected background and returns to the secondary
                // colour otherwise. Setting both cases keeps a recycled label from keeping its old
                // text colour.
                tvLabel.setTextColor(
                    if (c.selected)
                        ContextCompat.getColor(
                            context,
                            R.color.white
                        ) else ContextCompat.getColor(
                        context,
                        R.color.skin_color_text_second
                    )
                )
            }


        }
    }
}
