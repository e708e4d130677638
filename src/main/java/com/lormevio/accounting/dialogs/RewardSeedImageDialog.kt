package com.lormevio.accounting.dialogs

import android.app.Activity
import com.lormevio.accounting.R

/** 首次登录记账树：赠送种子 */
class RewardSeedImageDialog(activity: Activity) : JZImageDialog(activity) {
    override fun imageText(): String = mDlgActivity.getString(R.string.dialog_reward_seed)
}
