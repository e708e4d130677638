/*
 * Turns messages 17 and 18 into playback UI updates on CourseAudioActivity. PlayMessageTask sends
 * 17 and the pause tasks send 18. Both branches swap the play/pause icons and record playState on
 * the activity and on the current drama series entry. Both then push the course detail to the
 * catalogue fragment, copy the player helper's index into playIndex and call changeCurrentLesson.
 * The no-argument Handler constructor binds it to the creating thread's Looper.
 */
package com.lormevio.accounting.course.activity

import android.os.Handler
import android.os.Message
import android.util.Log
import android.widget.ImageView
import com.lormevio.accounting.R
import com.lormevio.accounting.course.utils.Utils

class CourseAudioHandler(private val activity: CourseAudioActivity) : Handler() {

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // The rotation is reset for every message, including what values that match no branch.
        activity.findViewById<ImageView>(R.id.playIV).rotation = 0f

        when (msg.what) {
            // playback started
            17 -> {
                Log.e("TAG", "ox11播放")
                activity.isPaused = false
                activity.findViewById<ImageView>(R.id.playIV)?.setImageResource(R.drawable.icon_audio_pause)
                activity.findViewById<ImageView>(R.id.play_IV)
                    .setImageResource(R.drawable.icon_audio_pause_white)
                activity.playState = 1
                // lastPlayTime is set only on start, so after a pause it still holds when playback
                // last began.
                activity.lastPlayTime = System.currentTimeMillis()
                // The safe calls cover only null lists and entries; get still throws if
                // currentChapterindex or currentVideoIndex is outside its list.
                activity.courseDetail?.chapterList?.get(activity.currentChapterindex)?.dramaSeriesList?.get(
                    activity.currentVideoIndex
                )?.playState = 1
                activity.courseCataLogueFragment?.setData(activity.courseDetail)
                // The !! throws if mediaPlayerHelper is null, so a player helper must exist before
                // either message arrives.
                activity.playIndex = activity.mediaPlayerHelper?.index!!
                activity.changeCurrentLesson("")
            }

            // playback paused
            18 -> {
                Log.e("TAG", "ox12暂停")
                activity.findViewById<ImageView>(R.id.playIV)?.setImageResource(R.drawable.icon_audio_play)
                activity.findViewById<ImageView>(R.id.play_IV)
                    ?.setImageResource(R.drawable.icon_audio_play_white)
                activity.playState = 0
                // isPaused becomes true only when this activity is on top; a pause while another
                // screen is in front leaves it unchanged.
                if (Utils.isTopActivity(CourseAudioActivity::class.java, activity)) {
                    if (!activity.isPaused) {
                        activity.isPaused = true
                    }
                }
                activity.courseDetail?.chapterList?.get(activity.currentChapterindex)?.dramaSeriesList?.get(
                    activity.currentVideoIndex
                )?.playState = 0
                activity.courseCataLogueFragment?.setData(activity.courseDetail)
                activity.playIndex = activity.mediaPlayerHelper?.index!!
                activity.changeCurrentLesson("")
            }
        }
    }
}
