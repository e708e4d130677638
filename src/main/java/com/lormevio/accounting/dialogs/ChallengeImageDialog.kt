package com.lormevio.accounting.dialogs

import android.app.Activity
import com.lormevio.accounting.data.ChallengeInfoData

/** 挑战活动图 */
class ChallengeImageDialog(activity: Activity, private val challengeConfig: ChallengeInfoData.ChallengeConfig) : JZImageDialog(activity) {
    override fun imageText(): String = challengeConfig.title
}
