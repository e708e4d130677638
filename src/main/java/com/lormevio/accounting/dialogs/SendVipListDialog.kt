/*
 * Shows a summary of one or more granted VIP periods in a full-width dialog. onCreate adds up tNum
 * across all beans to get the day count, and it takes the arrival time from the last bean in the
 * list. The close icon reports Flag_ivClose through the optional callback from setClickBack, then
 * dismisses. The rt_goCheck button opens VipCenterActivity and dismisses without reporting.
 */
package com.lormevio.accounting.dialogs

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lormevio.accounting.R
import com.lormevio.accounting.jz.coupon.model.SendUserVipBean
import com.lormevio.accounting.jz.vip.VipCenterActivity
import com.flyco.roundview.RoundTextView

/**
 * 会员
 */
class SendVipListDialog(
    private val mDlgActivity: Activity,
    private val sendUserVipBeans: MutableList<SendUserVipBean>
) :
    Dialog(mDlgActivity), View.OnClickListener {

    private var clickBack: ((String) -> Unit)? = null
    fun setClickBack(clickBack: ((String) -> Unit)? = null): SendVipListDialog {
        this.clickBack = clickBack
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_vip_list_layout)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<RoundTextView>(R.id.rt_goCheck).setOnClickListener(this)
        // Unlike the image dialog, this one also closes on Back or an outside tap, and in that
        // case clickBack is not called.
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        // Sums every bean's tNum. For beans with tNum 7 and 30, time is 37, and both tv_num and
        // tv_desc show 37.
        var time = 0
        for (i in 0..sendUserVipBeans.size - 1) {
            time += sendUserVipBeans.get(i).tNum
        }
        findViewById<TextView>(R.id.tv_num).setText("${time}")
        findViewById<TextView>(R.id.tv_desc).setText("恭喜获得会员${time}天")

        findViewById<TextView>(R.id.tv_time).apply {
            // Reads the last element, so the list needs at least one bean.
            setText("会员到账时间：${sendUserVipBeans.get(sendUserVipBeans.size - 1).tTime}")
        }

    }

    companion object {
        const val Flag_ivClose = "ivClose"
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivClose -> {
                clickBack?.invoke(Flag_ivClose)
                dismiss()
            }
            R.id.rt_goCheck -> {
                mDlgActivity.startActivity(
                    VipCenterActivity.getStartIntent(
                        mDlgActivity,
                        "40"
                    )
                )

                dismiss()
            }
        }
    }
}
