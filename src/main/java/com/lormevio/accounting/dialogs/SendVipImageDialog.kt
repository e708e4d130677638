/*
 * Shows one promotional image from a SendUserVipBean in a full-width dialog that can only be
 * closed through its own views. onCreate inflates the layout, loads tImageUrl into the image view,
 * and routes taps on the close icon and on the image to onClick. A callback set with setClickBack
 * before show hears only about the close tap. Tapping the image opens VipCenterActivity and
 * dismisses without calling it.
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
import com.lormevio.accounting.R
import com.lormevio.accounting.jz.coupon.model.SendUserVipBean
import com.lormevio.accounting.jz.vip.VipCenterActivity
import com.lormevio.accounting.utils.glide.GlideImageUtils

class SendVipImageDialog(
    private val mDlgActivity: Activity,
    private val sendUserVipBean: SendUserVipBean
) :
    Dialog(mDlgActivity), View.OnClickListener {

    private var clickBack: ((String) -> Unit)? = null
    /**
     * Returns this so the callback can be chained onto the constructor call; calling it with no
     * argument clears the callback.
     */
    fun setClickBack(clickBack: ((String) -> Unit)? = null): SendVipImageDialog {
        this.clickBack = clickBack
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_send_vip_layout)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        GlideImageUtils.load(mDlgActivity, findViewById<ImageView>(R.id.image), sendUserVipBean.tImageUrl)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<ImageView>(R.id.image).setOnClickListener(this)
        // Back presses and outside taps are ignored, so ivClose and the image are the only ways to
        // close the dialog.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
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
            R.id.image -> {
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
