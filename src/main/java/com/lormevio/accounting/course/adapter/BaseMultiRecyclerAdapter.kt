/*
 * Wraps a subclass's rows in a RecyclerView adapter and can add one footer row after them.
 * Subclasses supply the row count, view types, holder creation and binding through the abstract
 * getNew/onNew hooks. When the footer is enabled, the base class claims the last position, gives
 * it LIST_FOOTER_TYPE and binds a FooterViewHolder from lastPage and customizedFooterText. The
 * data list lives here, and the add, remove and clear helpers change it and then notify the
 * adapter.
 */
package com.lormevio.accounting.course.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lormevio.accounting.R
import com.lormevio.accounting.course.adapter.base.FooterViewHolder

abstract class BaseMultiRecyclerAdapter<T>(mActivity: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var context: Context = mActivity
    /**
     * getItemViewType returns -2 for the footer row, so a subclass view type of -2 would be
     * treated as the footer in onCreateViewHolder while the footer is enabled.
     */
    private val LIST_FOOTER_TYPE = -2
    /**
     * The footer flags and text take effect only at the next bind, because their setters don't
     * notify the adapter.
     */
    private var enabledFooter = false
    private var lastPage = false
    private var customizedFooterText: String? = null
    protected var inflater: LayoutInflater = LayoutInflater.from(context)
    var data: MutableList<T>? = ArrayList()

    protected fun getContext(): Context {
        return context
    }

    protected fun setContext(context: Context) {
        this.context = context
    }

    fun isEnabledFooter(): Boolean {
        return enabledFooter
    }

    fun setEnabledFooter(enabledFooter: Boolean) {
        this.enabledFooter = enabledFooter
    }

    fun getLastPage(): Boolean {
        return lastPage
    }

    fun setLastPage(lastPage: Boolean) {
        this.lastPage = lastPage
    }

    fun getCustomizedFooterText(): String? {
        return customizedFooterText
    }

    fun setCustomizedFooterText(customizedFooterText: String?) {
        this.customizedFooterText = customizedFooterText
    }

    fun getLIST_FOOTER_TYPE(): Int {
        return LIST_FOOTER_TYPE
    }

    /**
     * Throws when data is null or when position is past the end of the list, which includes the
     * footer position.
     */
    fun getDataT(position: Int): T {
        return data!![position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (enabledFooter && viewType == LIST_FOOTER_TYPE) {
            val footer = inflater.inflate(R.layout.layout_list_footer, parent, false)
            return FooterViewHolder(footer)
        }
        return onNewCreateViewHolder(parent, viewType)
    }

    override fun getItemCount(): Int {
        // With 10 subclass rows and the footer on, the count is 11 and position 10 becomes the
        // footer.
        return getNewItemCount() + if (enabledFooter) 1 else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FooterViewHolder) {
            // The footer state is 2 when lastPage is set and 1 otherwise.
            holder.fillData(
                if (lastPage) 2 else 1,
                customizedFooterText
            )
            return
        }
        onNewBindViewHolder(holder, position)
    }

    override fun getItemViewType(position: Int): Int {
        return if ((enabledFooter
                    && position == itemCount - 1)
        ) {
            LIST_FOOTER_TYPE
        } else {
            getNewItemViewType(position)
        }
    }

    abstract fun onNewCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder

    abstract fun onNewBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    )

    abstract fun getNewItemCount(): Int

    abstract fun getNewItemViewType(position: Int): Int

    /**
     * The visible list stays out of sync until the caller notifies the adapter.
     */
    fun clearNotNotify() {
        data?.clear()
    }

    fun clear() {
        if (data != null) {
            data!!.clear()
            notifyDataSetChanged()
        }
    }

    fun addData(datas: List<T>?) {
        if (datas != null) {
            this.data!!.addAll(datas)
            notifyDataSetChanged()
        }
    }

    /**
     * Keeps the given list by reference, so later outside changes show after a notify. A null list
     * empties the current list instead of replacing it.
     */
    fun setTrueData(data: MutableList<T>?) {
        if (data != null) {
            this.data = data
        }else{
            this.data?.clear()
        }
        notifyDataSetChanged()
    }
    /**
     * The data index is passed straight through as the adapter position of the inserted row.
     */
    fun addData(position: Int, obj: T?) {
        if (obj != null) {
            data!!.add(position, obj)
            notifyItemInserted(position)
        }
    }

    fun addData(obj: T?) {
        if (obj != null) {
            data!!.add(obj)
            notifyDataSetChanged()
        }
    }

    /**
     * Removes the first equal element, and notifies even when nothing matched.
     */
    fun removeData(obj: T?) {
        if (obj != null) {
            data!!.remove(obj)
            notifyDataSetChanged()
        }
    }
}
