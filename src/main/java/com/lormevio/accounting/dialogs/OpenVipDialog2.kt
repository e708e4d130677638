package com.lormevio.accounting.dialogs

import com.lormevio.accounting.course.Interface.OnCallbackAny
import com.lormevio.accounting.jz.BaseActivity

/** 开通会员提示，取消按钮用默认文字 */
class OpenVipDialog2(context: BaseActivity, title: String, message: String, code: String, onCallbackAny: OnCallbackAny) :
    OpenVipDialog(context, title, message, code, "", onCallbackAny)
