/*
 * An animation's end starts a fresh Timer. After 100 ms it invokes a PlayMessageTask's run
 * directly and then cancels the timer, ending its thread. The start, repeat and cancel callbacks
 * are empty.
 */
package com.lormevio.accounting.course.activity

import android.animation.Animator
import java.util.Timer
import kotlin.concurrent.schedule

class PlayAnimatorListener(private val activity: CourseAudioActivity) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator?) {
    }

    override fun onAnimationEnd(animation: Animator?) {
        val playMessageTask = PlayMessageTask(activity)
        val pausedTimer = Timer()
        pausedTimer.schedule(100) {
            playMessageTask.run()
            pausedTimer.cancel()
        }
    }

    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationStart(animation: Animator?) {
    }


}
