/*
 * When an animation ends, it creates a one-shot Timer that, after 100 ms, runs a PausedMessageTask
 * inline and then cancels the timer so its background thread stops. The remaining animator
 * callbacks are empty.
 */
package com.lormevio.accounting.course.activity

import android.animation.Animator
import java.util.Timer
import kotlin.concurrent.schedule

class PausedAnimatorListener(
    private val activity: CourseAudioActivity
) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator?) {
    }

    override fun onAnimationEnd(animation: Animator?) {
        val playMessageTask = PausedMessageTask(activity)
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
