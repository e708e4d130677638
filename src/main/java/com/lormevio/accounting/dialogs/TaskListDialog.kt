/*
 * Bottom sheet that lists TaskInfo items in a vertical RecyclerView built during init. A tap is
 * forwarded only for a task whose finishSign is 0. It goes, with the task's position, to the
 * OnCallbackAny given at construction, and then the sheet closes. updateAdapter lets the caller
 * replace the rows while the sheet is open.
 */
package com.lormevio.accounting.dialogs

import androidx.recyclerview.widget.SimpleItemAnimator
import com.lormevio.accounting.R
import com.lormevio.accounting.adapter.TaskListDialogAdapter
import com.lormevio.accounting.course.Interface.OnCallbackAny
import com.lormevio.accounting.course.utils.initLinearVertical
import com.lormevio.accounting.data.TaskInfo
import com.lormevio.accounting.jz.BaseActivity
import com.lormevio.accounting.utils.Config
import com.lormevio.accounting.utils.Utility
import kotlinx.android.synthetic.main.task_list_dialog.*

class TaskListDialog(
    var mContext: BaseActivity?,
    var mlist: MutableList<TaskInfo>,
    var onCallbackAny: OnCallbackAny
) : BottomDialog(mContext, R.style.BottomSheetDialog) {

    var adapter: TaskListDialogAdapter? = null

    companion object {
        const val OK = "1"
    }

    init {
        // The layout must be set before intview, because the synthetic view references are looked
        // up in it.
        setContentView(R.layout.task_list_dialog)
        intview()
    }

    private fun intview() {
        iv_question.setOnClickListener {
            //帮助
            Utility.gotoWeb(context, "帮助", Config.URL_Task_Help)
        }

        iv_close.setOnClickListener { dismiss() }
        initRecyclerView()
    }


    fun updateAdapter(list: List<TaskInfo>) {
        adapter?.setTrueData(list.toMutableList())
    }

    private fun initRecyclerView() {
        adapter = TaskListDialogAdapter(mContext!!) { data, i ->
            if (data.finishSign == 0) {//去完成
                onCallbackAny.onCallback(data, i)
                dismiss()
            }
        }
        mRecyclerView?.initLinearVertical(mContext!!, adapter)
        mRecyclerView?.setHasFixedSize(false)
        (mRecyclerView?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // Passes a copy of mlist, so later changes to the constructor's list do not reach the
        // adapter.
        adapter?.setTrueData(mlist.toMutableList())
    }

}
