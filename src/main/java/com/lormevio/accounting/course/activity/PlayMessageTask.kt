/*
 * A TimerTask that switches to the activity's UI thread and sends empty message 17 through
 * mHandle.
 */
package com.lormevio.accounting.course.activity

import java.util.TimerTask

class PlayMessageTask(
    private val activity: CourseAudioActivity
) : TimerTask() {
    override fun run() {
        // run comes from a Timer thread, so the send is posted to the UI thread.
        activity.runOnUiThread {
            sendPlayMessage(activity)
        }
    }

    private companion object {
        // 17: playing message handled by CourseAudioHandler
        fun sendPlayMessage(activity: CourseAudioActivity) {
            activity.mHandle.sendEmptyMessage(17)
        }
    }

}
