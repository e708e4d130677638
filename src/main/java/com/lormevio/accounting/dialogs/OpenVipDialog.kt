package com.lormevio.accounting.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lormevio.accounting.R
import com.lormevio.accounting.course.Interface.OnCallbackAny
import com.lormevio.accounting.jz.BaseActivity
import com.lormevio.accounting.jz.vip.VipCenterActivity

/**
 * 开通会员提示：标题、说明、"开通会员"（带来源 code 进会员中心）和取消（cancletext 为空时显示"取消"）。
 * 两个按钮都回调 (OK 或 CANCEL, code) 后关闭。
 */
open class OpenVipDialog(
    private val mContext: BaseActivity,
    private val title: String,
    private val message: String,
    private val code: String,
    private val cancletext: String,
    private val onCallbackAny: OnCallbackAny
) : Dialog(mContext), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_open_vip)
        findViewById<TextView>(R.id.tv_title).apply { text = title; visibility = if (title.isEmpty()) View.GONE else View.VISIBLE }
        findViewById<TextView>(R.id.tv_message).text = message.ifEmpty { context.getString(R.string.dialog_open_vip_message) }
        findViewById<TextView>(R.id.tv_cancel).text = cancletext.ifEmpty { context.getString(R.string.cancel) }
        findViewById<View>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<View>(R.id.tv_ok).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.tv_ok) {
            mContext.startActivity(VipCenterActivity.getStartIntent(mContext, code))
            onCallbackAny.onCallback(OK, code)
        } else {
            onCallbackAny.onCallback(CANCEL, code)
        }
        dismiss()
    }

    companion object {
        const val OK = "ok"
        const val CANCEL = "cancel"
    }
}
