package com.lormevio.accounting.dialogs

import android.app.Dialog
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.lormevio.accounting.R
import com.lormevio.accounting.apiService.APIServiceManager
import com.lormevio.accounting.course.Interface.OnCallbackAny
import com.lormevio.accounting.jz.BaseActivity
import com.lormevio.accounting.jz.JZApp
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 记账类别选择：当前账本里 chargeType（0 支出、1 收入）的类别，type 为当前选中的类别名；
 * 点一项回调 (类别名, 类别 id) 后关闭。
 */
class AccountTypeDialog(
    private val mContext: BaseActivity,
    private val type: String?,
    private val chargeType: Int,
    private val onCallbackAny: OnCallbackAny
) : Dialog(mContext) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_text_list)
        findViewById<TextView>(R.id.tv_title).setText(R.string.dialog_account_type)
        val listView = findViewById<ListView>(R.id.list)
        listView.choiceMode = ListView.CHOICE_MODE_SINGLE
        val user = JZApp.getCurrentUser()
        mContext.addDisposable(APIServiceManager.getInstance().userBillTypeService
            .getUserBillTypes(mContext, user.userId, user.userExtra.accountBook.booksId, chargeType)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ types ->
                listView.adapter = ArrayAdapter(mContext, android.R.layout.simple_list_item_single_choice, types.map { it.name })
                listView.setItemChecked(types.indexOfFirst { it.name == type }, true)
                listView.setOnItemClickListener { _, _, position, _ ->
                    onCallbackAny.onCallback(types[position].name, types[position].billId)
                    dismiss()
                }
            }, { dismiss() }))
    }
}
