package com.app.chuanghehui.event

/**
 * audio压后台通知
 */
class OnAudioPlayBackOrFront(var isShow: Boolean = false)
