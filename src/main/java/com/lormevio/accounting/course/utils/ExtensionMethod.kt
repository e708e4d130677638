package com.lormevio.accounting.course.utils

import android.content.Context

/**
 * 各广告平台在本应用的 appId（名称为 SerialRuler.RULER_AAD_NAME_*），由平台分配，这里是占位值。
 */
fun getAppid(context: Context, adName: String): String {
    return "YOUR_" + adName.uppercase() + "_APP_ID"
}

@JvmName("getAppidOf")
fun Context.getAppid(adName: String): String = getAppid(this, adName)

/**
 * 各广告平台开屏广告位 id（名称为 SerialRuler.RULER_AAD_NAME_*），由平台分配，这里是占位值。
 */
fun getPositionId(context: Context, adName: String): String {
    return "YOUR_" + adName.uppercase() + "_SPLASH_POS_ID"
}
