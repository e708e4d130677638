package com.app.chuanghehui.event

/**
 * 播放器状态改变通知
 */
class OnPlaybackStateChanged(val needShow: Boolean)
