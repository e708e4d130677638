/*
 * A TimerTask that posts to the activity's UI thread and from there sends empty message 18 via
 * mHandle.
 */
package com.lormevio.accounting.course.activity

import java.util.TimerTask

class PausedMessageTask(
    private val activity: CourseAudioActivity
) : TimerTask() {
    override fun run() {
        // The caller is a Timer thread, so runOnUiThread queues the send on the UI thread.
        activity.runOnUiThread {
            sendPauseMessage(activity)
        }
    }

    private companion object {
        // 18: paused message handled by CourseAudioHandler
        fun sendPauseMessage(activity: CourseAudioActivity) {
            activity.mHandle.sendEmptyMessage(18)
        }
    }

}
