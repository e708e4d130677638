/*
 * Initialization task for a YKAdsLayout held through a SoftReference. run stops if the layout is
 * gone, closed, or its activity is gone. Otherwise it creates the config manager by layout type
 * and key when none exists yet. It then starts ad rotation when asked to.
 */
package com.seldeno.sdk.core.ykthread;

import android.app.Activity;

import com.seldeno.sdk.core.managers.YKAdsConfigManager;
import com.seldeno.sdk.core.ykutil.YeahkaLogUtil;
import com.seldeno.sdk.core.ykview.YKAdsLayout;

import java.lang.ref.SoftReference;

final public class InitRunnable implements Runnable {
	@SuppressWarnings("rawtypes")
	private SoftReference<YKAdsLayout> layoutRef;
	/**
	 * Chosen by the constructor; when false, run only makes sure the config manager exists and
	 * does not start rotation.
	 */
	private boolean startRotate = true;

	public InitRunnable(YKAdsLayout layout,boolean rotate) {
		this.startRotate = rotate;
		layoutRef = new SoftReference<YKAdsLayout>(layout);
	}

	@Override
	public final void run() {
		@SuppressWarnings("rawtypes")
		YKAdsLayout layout = layoutRef.get();
		if (layout == null) {
			return;
		}
		// A closed layout gets neither a manager nor rotation.
		if (layout.isClosed()) {
			return;
		}
		// The cast assumes that the layout's context reference holds an Activity.
		Activity activity = (Activity) layout.activityReference.get();
		if (activity == null) {
			return;
		}
		// The manager is created only when it is missing, so running this task again reuses an
		// existing manager.
		if (layout.adsConfigManager == null) {
			YeahkaLogUtil.d("InitRunnable with no initManager()");
			layout.adsConfigManager = YKAdsConfigManager.getManagerByType(layout.getType(), activity, layout.key);
		}
		// Rotation runs last, after the manager has been set.
		if(startRotate){
			layout.startRotateAd();
		}
	}
}
