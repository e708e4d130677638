/*
 * Shows a fixed list of CourseListBean items as RecyclerView rows inflated from course_list_item,
 * with title and subtitle. A tap on a row passes that item and its position to the onItemClick
 * callback. The list is set only in the constructor, so getItemCount always reports its size.
 */
package com.lormevio.accounting.course.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lormevio.accounting.R
import com.lormevio.accounting.course.model.CourseListBean
import kotlinx.android.synthetic.main.course_list_item.view.*

class CourseListAdapter(
    var mContext: Context,
    private var mList: List<CourseListBean>,
    private var onItemClick: (item: CourseListBean, position: Int) -> Unit,
) : RecyclerView.Adapter<CourseListAdapter.ViewHolder>() {
    val inflater: LayoutInflater = LayoutInflater.from(mContext)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val itemView = inflater.inflate(R.layout.course_list_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: CourseListAdapter.ViewHolder, pos: Int) {
        val item = mList[pos]
        holder.itemView.tv_title.text = item.title
        holder.itemView.tv_subTitle.text = item.subTitle
        // The item and pos captured here are those of the latest bind, because binding again
        // replaces the listener on a recycled row.
        holder.itemView.setOnClickListener {
            onItemClick.invoke(item, pos)
        }
    }

    // Returning the position gives every row its own view type, so RecyclerView reuses a recycled
    // holder only for the same position and never across rows.
    override fun getItemViewType(position: Int): Int {
        return position
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    companion object {
        private val TAG = CourseListAdapter::class.java.simpleName
    }
}
