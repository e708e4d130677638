package com.lormevio.accounting.dialogs

import android.app.Dialog
import com.lormevio.accounting.course.Interface.OnCallbackAny
import com.lormevio.accounting.data.TaskInfo
import com.lormevio.accounting.jz.BaseActivity

/**
 * 只有 DialogUtils 调用的构造；P8 带入第一版的 TaskListDialog.kt 时取代它。
 */
class TaskListDialog(
    var mContext: BaseActivity?,
    var mlist: MutableList<TaskInfo>,
    var onCallbackAny: OnCallbackAny
) : Dialog(mContext!!)
