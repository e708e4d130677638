package com.lormevio.accounting.dialogs

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lormevio.accounting.R

/**
 * 图片弹窗：一张图（此处为占位图和一行字），点图或关闭都会回调并关闭。
 * 其他图片弹窗（种子、皇冠树、勋章、挑战、优惠券）都用它，只是显示的字不同。
 */
open class JZImageDialog(protected val mDlgActivity: Activity) : Dialog(mDlgActivity), View.OnClickListener {

    private var clickBack: ((String) -> Unit)? = null

    fun setClickBack(clickBack: ((String) -> Unit)? = null): JZImageDialog {
        this.clickBack = clickBack
        return this
    }

    /** 图上显示的字 */
    protected open fun imageText(): String = mDlgActivity.getString(R.string.dialog_image_default)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_image_layout)
        findViewById<TextView>(R.id.image).text = imageText()
        findViewById<View>(R.id.image).setOnClickListener(this)
        findViewById<View>(R.id.ivClose).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        clickBack?.invoke(if (v?.id == R.id.ivClose) Flag_ivClose else Flag_image)
        dismiss()
    }

    companion object {
        const val Flag_ivClose = "ivClose"
        const val Flag_image = "image"
    }
}
