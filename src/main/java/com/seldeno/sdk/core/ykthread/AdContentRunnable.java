/*
 * Runnable that calls getAdContent on an IYKAD held only through a SoftReference; if the ad has
 * been cleared, run does nothing.
 */
package com.seldeno.sdk.core.ykthread;

import com.seldeno.sdk.core.pi.IYKAD;

import java.lang.ref.SoftReference;

final public class AdContentRunnable<T extends IYKAD> implements Runnable {

	private SoftReference<T> adRef;

	public AdContentRunnable(T ad) {
		adRef = new SoftReference<T>(ad);
	}

	@Override
	public final void run() {
		IYKAD ad = adRef.get();
		if (ad == null) {
			return;
		}
		ad.getAdContent();
	}
}
