/*
 * Shows course chapters, one row each, with the chapter name, an expand arrow and a nested
 * RecyclerView listing that chapter's episodes. Each row reads its expanded state from
 * Chapter.isExpend and never changes it. To expand or collapse a chapter, the caller updates that
 * flag and then notifies. A click on the whole row calls onItemClick. Clicks inside the nested
 * list come from CourseCatelogueInnerAdapter and are passed on to the two inner callbacks, with
 * the chapter position added in front.
 */
package com.lormevio.accounting.course.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lormevio.accounting.R
import com.lormevio.accounting.course.model.CourseDetailBean
import com.lormevio.accounting.course.utils.cVisibility

class CourseCatelogueAdapter(
    mContext: Context,
    mList: List<CourseDetailBean.Chapter>,
    private val onItemClick: (data: CourseDetailBean.Chapter, position: Int) -> Unit,
    private val onInnerItemClick: (
        outPosition: Int,
        data: CourseDetailBean.Chapter.DramaSeries,
        position: Int
    ) -> Unit,
    private val onInnerTitleItemClick: (
        outPosition: Int,
        data: CourseDetailBean.Chapter.DramaSeries,
        position: Int
    ) -> Unit
) :
    RecyclerView.Adapter<CourseCatelogueAdapter.ViewHolder>() {

    private var context: Context = mContext
    private val inflater: LayoutInflater = LayoutInflater.from(mContext)
    /**
     * Held by reference, so changes to the caller's list show only after a notify.
     */
    private var chapters: List<CourseDetailBean.Chapter> = mList

    companion object {
        private val TAG = CourseCatelogueAdapter::class.java.simpleName
    }


    class ViewHolder : RecyclerView.ViewHolder {
        constructor(itemView: View) : super(itemView)
    }

    fun getInflater(): LayoutInflater {
        return inflater
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.item_course_chapter_item, parent, false)

        return ViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item: CourseDetailBean.Chapter = chapters?.get(position) ?: return
        val tv_chapter_name = holder.itemView.findViewById<TextView>(R.id.tv_chapter_name)
        tv_chapter_name.text = item.chapterName
        // The handler keeps the position it had at bind time.
        holder.itemView.setOnClickListener {
            onItemClick.invoke(item, position)
        }
        val recyclerInnerView = holder.itemView.findViewById<RecyclerView>(R.id.mRecyclerView)
        recyclerInnerView.cVisibility(item.isExpend)
        // An expanded chapter shows the fold arrow, and a collapsed one shows the unfold arrow.
        when (item.isExpend) {
            false  -> {
                val iv_expend = holder.itemView.findViewById<ImageView>(R.id.iv_expend)
                iv_expend.setImageResource(R.drawable.icon_arrow_unfold)
            }
            true  -> {
                val iv_expend = holder.itemView.findViewById<ImageView>(R.id.iv_expend)
                iv_expend.setImageResource(R.drawable.icon_arrow_fold)
            }
        }

        val view_line = holder.itemView.findViewById<View>(R.id.view_line)
        // The divider gets the opposite flag from the nested list, so a collapsed chapter shows
        // the line and an expanded one does not.
        view_line.cVisibility(!item.isExpend)

        // A new inner adapter is built on every bind. Its callbacks add this chapter's position,
        // so a click on the second episode of the fourth chapter reaches the caller as (3,
        // episode, 1).
        holder.itemView.findViewById<RecyclerView>(R.id.mRecyclerView).adapter =
            CourseCatelogueInnerAdapter(context, item.dramaSeriesList,
                { serie, subPosition ->
                    var data = item.dramaSeriesList[subPosition]
                    var playState = data.playState
                    onInnerItemClick.invoke(position, serie, subPosition)
                }, { serieTitle, subPosition ->
                    onInnerTitleItemClick.invoke(position, serieTitle, subPosition)
                })

    }

    override fun getItemCount(): Int {
        return chapters.size
    }

    /**
     * Each position is its own view type, so RecyclerView reuses a holder only for the row at that
     * same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }


}
