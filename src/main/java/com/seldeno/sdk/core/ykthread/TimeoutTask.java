/*
 * TimerTask that weakly holds a YeahkaAdsView and, when the timer fires, calls its timeout on the
 * UI thread. If the view has been cleared, the task does nothing.
 */
package com.seldeno.sdk.core.ykthread;

import android.app.Activity;

import com.seldeno.sdk.ads.view.YeahkaAdsView;

import java.lang.ref.SoftReference;
import java.util.TimerTask;

final public class TimeoutTask extends TimerTask {
	private SoftReference<YeahkaAdsView> viewRef;

	public TimeoutTask(YeahkaAdsView view) {
		viewRef = new SoftReference<YeahkaAdsView>(view);
	}

	@Override
	public final void run() {
		final YeahkaAdsView view = viewRef.get();
		if (view == null) {
			return;
		}
		// This cast requires that the view was created with an Activity context.
		Activity activity = (Activity) view.getContext();
		if (activity == null) {
			return;
		}
		// TimerTask runs on the Timer's own thread, so timeout is posted to the activity's UI
		// thread before it touches the view.
		activity.runOnUiThread(new Runnable() {

			@Override
			public final void run() {
				view.timeout();
			}
		});
	}
}
