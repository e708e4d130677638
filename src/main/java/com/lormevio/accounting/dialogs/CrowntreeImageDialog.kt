package com.lormevio.accounting.dialogs

import android.app.Activity
import com.lormevio.accounting.R

/** 记账树长成皇冠树的恭喜页 */
class CrowntreeImageDialog(activity: Activity) : JZImageDialog(activity) {
    override fun imageText(): String = mDlgActivity.getString(R.string.dialog_crown_tree)
}
