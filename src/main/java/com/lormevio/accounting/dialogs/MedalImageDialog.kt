package com.lormevio.accounting.dialogs

import android.app.Activity
import com.lormevio.accounting.data.MedalData

/** 获得勋章的弹图；回调把勋章交回调用方 */
class MedalImageDialog(activity: Activity, private val medalItem: MedalData.MedalItem) : JZImageDialog(activity) {

    @JvmName("setMedalClickBack")
    fun setClickBack(back: ((MedalData.MedalItem) -> Unit)?): MedalImageDialog {
        setClickBack { _: String -> back?.invoke(medalItem) }
        return this
    }

    override fun imageText(): String = medalItem.medalName
}
