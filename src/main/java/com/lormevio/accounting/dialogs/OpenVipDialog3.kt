package com.lormevio.accounting.dialogs

import com.lormevio.accounting.course.Interface.OnCallbackAny
import com.lormevio.accounting.jz.BaseActivity

/** 开通会员提示，用默认的说明，无标题 */
class OpenVipDialog3(context: BaseActivity, code: String, cancletext: String, onCallbackAny: OnCallbackAny) :
    OpenVipDialog(context, "", "", code, cancletext, onCallbackAny)
