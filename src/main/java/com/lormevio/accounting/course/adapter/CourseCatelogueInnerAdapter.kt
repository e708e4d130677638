/*
 * Binds one chapter's episodes (DramaSeries) in the nested list of CourseCatelogueAdapter. For
 * each row it sets a label chosen by type and a numbered name. It then uses playState to pick the
 * status icon, the playing marker and the text colour, and uses buy and isFree to choose between
 * the label and the lock icon. Type also decides where clicks go. For type 0 the button area and
 * the name call onInnerTitleItemClick and only the status icon calls onItemClick. For type 1 the
 * whole row calls onItemClick.
 */
package com.lormevio.accounting.course.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lormevio.accounting.R
import com.lormevio.accounting.course.model.CourseDetailBean
import com.lormevio.accounting.course.utils.cVisibility

class CourseCatelogueInnerAdapter(
    mContext: Context,
    mList: List<CourseDetailBean.Chapter.DramaSeries>,
    private var onItemClick: (data: CourseDetailBean.Chapter.DramaSeries, position: Int) -> Unit,
    private val onInnerTitleItemClick: (data: CourseDetailBean.Chapter.DramaSeries, position: Int) -> Unit
) :
    RecyclerView.Adapter<CourseCatelogueInnerAdapter.ViewHolder>() {

    private var context: Context = mContext
    private val inflater: LayoutInflater = LayoutInflater.from(mContext)
    /**
     * Held by reference from the chapter's dramaSeriesList.
     */
    private var series: List<CourseDetailBean.Chapter.DramaSeries> = mList

    companion object {
        private val TAG = CourseCatelogueInnerAdapter::class.java.simpleName
    }

    fun getMContext(): Context {
        return context
    }

    fun setMContext(context: Context) {
        this.context = context
    }

    class ViewHolder : RecyclerView.ViewHolder {
        constructor(itemView: View) : super(itemView)
    }

    fun getInflater(): LayoutInflater {
        return inflater
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.item_course_chapter_inner_item, parent, false)

        return ViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item: CourseDetailBean.Chapter.DramaSeries = series?.get(position) ?: return
        // Type 0 gets the first label string, and any other type gets the second.
        if (item.type == 0) {
            holder.itemView.findViewById<TextView>(R.id.tv_locked).text = "试听"
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_locked).text = "试看"
        }
        val tv_chapter_name = holder.itemView.findViewById<TextView>(R.id.tv_dramaName_name)
        // Numbering starts at 1, so position 0 with dramaName "A" reads "1. A".
        tv_chapter_name.text = (position + 1).toString() + ". " + item.dramaName

        // Only playState 0 and 1 are handled. Any other value leaves the status views as they were
        // last bound.
        when (item.playState) {
            0 -> {
                holder.itemView.findViewById<TextView>(R.id.tv_isplay).cVisibility(false)
                val iv_status = holder.itemView.findViewById<ImageView>(R.id.iv_status)
                iv_status.setImageResource(R.drawable.icon_audio_play)
                // In state 0, a bought episode hides both the label and the lock icon.
                if (item.buy) {
                    holder.itemView.findViewById<TextView>(R.id.tv_locked).cVisibility(false)
                    holder.itemView.findViewById<ImageView>(R.id.iv_locked_play).cVisibility(false)
                    holder.itemView.findViewById<TextView>(R.id.tv_dramaName_name)
                        .setTextColor(context.resources.getColor(R.color.color_333333))
                } else {
                    // An unbought episode shows the label when isFree is 0 and the lock icon when
                    // isFree is 1. Any other isFree value changes none of these three views.
                    if (item.isFree == 0) {
                        holder.itemView.findViewById<TextView>(R.id.tv_locked).cVisibility(true)
                        holder.itemView.findViewById<ImageView>(R.id.iv_locked_play).cVisibility(false)
                        holder.itemView.findViewById<TextView>(R.id.tv_dramaName_name)
                            .setTextColor(context.resources.getColor(R.color.color_333333))
                    } else if (item.isFree == 1) {
                        holder.itemView.findViewById<TextView>(R.id.tv_locked).cVisibility(false)
                        holder.itemView.findViewById<ImageView>(R.id.iv_locked_play).cVisibility(true)
                        holder.itemView.findViewById<ImageView>(R.id.iv_locked_play)
                            .setImageResource(R.drawable.icon_locked)
                        holder.itemView.findViewById<TextView>(R.id.tv_dramaName_name)
                            .setTextColor(context.resources.getColor(R.color.color_333333))
                    }
                }

            }
            // State 1 sets the playing image, the pause icon and the red name colour. It sets the
            // image on iv_locked_play but never its visibility, so that view keeps whatever an
            // earlier bind left.
            1 -> {
                holder.itemView.findViewById<TextView>(R.id.tv_isplay).cVisibility(true)
                val ivLockedPlay = holder.itemView.findViewById<ImageView>(R.id.iv_locked_play)
                ivLockedPlay.setImageResource(R.drawable.icon_playing_img)
                holder.itemView.findViewById<TextView>(R.id.tv_locked).cVisibility(false)
                holder.itemView.findViewById<TextView>(R.id.tv_dramaName_name)
                    .setTextColor(context.resources.getColor(R.color.red_color_EF5C53))
                holder.itemView.findViewById<ImageView>(R.id.iv_status)
                    .setImageResource(R.drawable.icon_audio_pause)
                // This overrides the line at the start of the branch, so the playing marker stays
                // visible only for bought episodes.
                if (item.buy) {
                    holder.itemView.findViewById<TextView>(R.id.tv_isplay).cVisibility(true)
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tv_isplay).cVisibility(false)
                }
            }
        }
        // Click handlers are attached only for type 0 and type 1. Each handler keeps the position
        // it had at bind time.
        when (item.type) {
            0 -> {
                holder.itemView.findViewById<RelativeLayout>(R.id.rl_lock_try)
                    .setOnClickListener {
                        onInnerTitleItemClick.invoke(item, position)
                    }
                holder.itemView.findViewById<TextView>(R.id.tv_dramaName_name).setOnClickListener {
                    onInnerTitleItemClick.invoke(item, position)
                }
                holder.itemView.findViewById<ImageView>(R.id.iv_status).setOnClickListener {
                    onItemClick.invoke(item, position)
                }
            }
            1 -> holder.itemView.setOnClickListener {
                onItemClick.invoke(item, position)
            }
        }

    }

    override fun getItemCount(): Int {
        return series.size
    }

    /**
     * Each position is its own view type, so a holder is reused only for the row at the same
     * position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }


}
