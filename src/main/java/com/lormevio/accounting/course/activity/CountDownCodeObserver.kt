/*
 * Drives a resend-code countdown on a TextView from a stream of remaining seconds. The
 * subscription is handed to the BaseActivity through addDisposable. Each tick shows the seconds
 * left. Completion or an error releases the CourseAudioActivity's wake lock, but only completion
 * re-enables the view and shows the retry text.
 */
package com.lormevio.accounting.course.activity

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lormevio.accounting.R
import com.lormevio.accounting.jz.BaseActivity
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class CountDownCodeObserver(
    private val activity: BaseActivity,
    private val view: TextView,
    private val courseActivity: CourseAudioActivity
) : Observer<Int> {
    override fun onSubscribe(disposable: Disposable) {
        activity.addDisposable(disposable)
    }

    override fun onNext(time: Int) {
        // For example, a tick of 30 shows "30s后重新获取" in the text_second colour.
        view.text = time.toString() + "s后重新获取"
        view.setTextColor(
            ContextCompat.getColor(
                activity,
                R.color.text_second
            )
        )
    }

    override fun onError(throwable: Throwable) {
        // The view's text and enabled state stay as the last tick left them.
        courseActivity.mWakeLock.release()
    }

    override fun onComplete() {
        courseActivity.mWakeLock.release()
        view.isEnabled = true
        view.text = "重新获取"
        view.setTextColor(
            ContextCompat.getColor(
                activity,
                R.color.text_third
            )
        )
    }

}
