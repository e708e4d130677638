package com.lormevio.accounting.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import com.lormevio.accounting.R
import com.lormevio.accounting.course.Interface.OnCallbackAny
import com.lormevio.accounting.data.AccountBookInfo
import com.lormevio.accounting.jz.BaseActivity
import com.lormevio.accounting.jz.JZApp

/**
 * 多选账本：默认账本（id 为用户 id）必选；确定时回调 (选中的账本, 全部账本)。
 */
class SelectAccountBookDialog(
    private val mContext: BaseActivity,
    private val mlist: List<AccountBookInfo>,
    private val onCallbackAny: OnCallbackAny
) : Dialog(mContext) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_text_list)
        findViewById<TextView>(R.id.tv_title).setText(R.string.dialog_select_books)
        val listView = findViewById<ListView>(R.id.list)
        listView.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        listView.adapter = ArrayAdapter(mContext, android.R.layout.simple_list_item_multiple_choice, mlist.map {
            when {
                it.bookId == JZApp.getCurrentUserId() -> it.bookName + mContext.getString(R.string.dialog_book_required)
                it.isShareBook -> it.bookName + mContext.getString(R.string.dialog_book_shared)
                else -> it.bookName
            }
        })
        val defaultPos = mlist.indexOfFirst { it.bookId == JZApp.getCurrentUserId() }
        listView.setItemChecked(defaultPos, true)
        listView.setOnItemClickListener { _, _, position, _ ->
            if (position == defaultPos) {
                listView.setItemChecked(position, true)
                Toast.makeText(mContext, R.string.dialog_book_required_toast, Toast.LENGTH_LONG).show()
            }
        }
        findViewById<View>(R.id.tv_ok).setOnClickListener {
            onCallbackAny.onCallback(mlist.filterIndexed { i, _ -> listView.isItemChecked(i) }, mlist)
            dismiss()
        }
    }
}
