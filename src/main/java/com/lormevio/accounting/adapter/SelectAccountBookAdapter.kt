/*
 * Lists account books, each with a checkbox for choosing which books to include. The book whose
 * bookId equals the current user id is treated as the default book: its name gets a 必选 suffix, and
 * its box is forced on and cannot be cleared. For any other book, toggling the box writes
 * is_select into the item and passes the item to onItemClick, so the objects in data carry the
 * selection.
 */
package com.lormevio.accounting.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.lormevio.accounting.R
import com.lormevio.accounting.course.adapter.BaseMultiRecyclerAdapter
import com.lormevio.accounting.course.adapter.base.ViewHolder
import com.lormevio.accounting.data.AccountBookInfo
import com.lormevio.accounting.jz.JZApp

class SelectAccountBookAdapter(
        var mContext: Context,
        private val onItemClick: (AccountBookInfo) -> Unit
) : BaseMultiRecyclerAdapter<AccountBookInfo>(mContext) {

    override fun getNewItemCount(): Int {
        return data!!.size
    }

    override fun onNewCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.select_account_book_item, parent, false)
        return ItemViewHolder(view)
    }

    override fun onNewBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) holder.fillData(data!![position], onItemClick, position, data!!)

    }

    override fun getNewItemViewType(position: Int): Int {
        return 0
    }

    class ItemViewHolder(itemView: View) : ViewHolder(itemView) {

        fun fillData(item: AccountBookInfo, onItemClick: (AccountBookInfo) -> Unit, position: Int, data: MutableList<AccountBookInfo>) {
            // The default-book test comes first, so a default book that is also shared is labelled
            // only as required; other shared books get a 共享 suffix.
            if (JZApp.getCurrentUserId().equals(item.bookId))
                itemView.findViewById<TextView>(R.id.tv_name).text = "${item.bookName}(必选)"
            else if (item.isShareBook) {
                itemView.findViewById<TextView>(R.id.tv_name).text = "${item.bookName}(共享)"
            } else {
                itemView.findViewById<TextView>(R.id.tv_name).text = item.bookName
            }

            // Removing the old listener first stops the isChecked assignment below from firing a
            // listener left over from the row's previous item, which would change that item's
            // is_select.
            itemView.findViewById<CheckBox>(R.id.ic_check).setOnCheckedChangeListener(null)
            // is_select may be null; comparing it with true leaves the box unchecked in that case.
            itemView.findViewById<CheckBox>(R.id.ic_check).isChecked = item.is_select == true
            if(item.bookId.equals(JZApp.getCurrentUserId())){
                // 默认账本必选
                itemView.findViewById<CheckBox>(R.id.ic_check).isChecked = true
            }
            
            itemView.findViewById<CheckBox>(R.id.ic_check).setOnCheckedChangeListener { button, is_select ->
                if(item.bookId.equals(JZApp.getCurrentUserId())){
                    //默认账本不能取消
                    itemView.findViewById<CheckBox>(R.id.ic_check).isChecked = true
                    // The box is re-checked at once so the default book stays selected after a
                    // tap, and a long toast tells the user why.
                    Toast.makeText(context,"默认账本为必选",Toast.LENGTH_LONG).show()
                }else{
                    // The item is changed in place before the callback, so the receiver can read
                    // the new state straight from the item.
                    item.is_select = is_select
                    onItemClick.invoke(item)

                }


            }
        }
    }
}
