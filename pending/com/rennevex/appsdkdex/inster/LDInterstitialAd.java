/*
 * Wraps an interstitial request so that one object carries the activity, credentials, slot id,
 * extra map and listener, and is also the handle the app uses to load, show, close and destroy the
 * ad. The constructor gets a loader from AdLoaderFactory and passes this object to
 * fetchInterstial, which can read the inputs back through the getters. Each action forwards to the
 * delegate set by setImplement and does nothing before one is set, while isReady returns false.
 * Failures from the delegate in these actions are swallowed without logging.
 */
package com.rennevex.appsdkdex.inster;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.rennevex.appsdkdex.AdLoaderFactory;
import com.rennevex.appsdkdex.LdConfig;
import com.rennevex.appsdkdex.util.ConstantDex;
import com.rennevex.common.IAdInterListener;
import com.rennevex.common.IAdLoader;
import com.rennevex.common.InterstialParameter;
import com.rennevex.common.InterstitialInterface;

import java.util.HashMap;
import java.util.Map;

public class LDInterstitialAd implements
		InterstialParameter, InterstitialInterface {

	private Map mapInterstDrop;

	private Activity activity;

	private IAdInterListener absInterstitialADListener;

	private String adslotId;

	private String mAppToken;
	private String mAppKey;

	private IAdLoader iAdLoader;

	private InterstitialInterface mInterstitialInterface;

	public LDInterstitialAd(Activity activity,
							String mAppToken, String mAppKey,
							String adslotId,
							Map mapInterstDrop,
							IAdInterListener absInterstitialADListener) {
		// Throwables are caught, and the listener is told through onNoAd.
		try {
			// Without a listener setup ends here, so all fields stay null and no fetch is made.
			if (absInterstitialADListener == null) {

				Log.d("LDInterstitialAd", "监听器不能为空");
				return;
			}

			this.activity = activity;
			this.mAppToken = mAppToken;
			this.mAppKey = mAppKey;
			this.adslotId = adslotId;
			this.absInterstitialADListener = absInterstitialADListener;
			// A passed map is kept as the same object, so the caller's map receives the ldIp
			// entry; null gets a new HashMap.
			if (mapInterstDrop != null) {
				this.mapInterstDrop = mapInterstDrop;
			}

			if (this.mapInterstDrop == null) {
				this.mapInterstDrop = new HashMap();
			}

			this.mapInterstDrop.put("ldIp", ConstantDex.Ipv4);


			// A null activity throws here and the catch reports it through onNoAd, so no fetch
			// follows.
			iAdLoader = AdLoaderFactory.getAdLoader(activity.getApplicationContext(),
					mAppToken,
					mAppKey
			);

			if (iAdLoader != null) {
				iAdLoader.fetchInterstial(this);
			} else {

				// Code and text join into one string, so the listener receives "10001广告初始化失败".
				absInterstitialADListener.onNoAd(10001 + "广告初始化失败");

			}

			// Skipped when the fetch throws, since control goes straight to the catch.
			LdConfig.loadInitBr(activity.getApplicationContext());

		} catch (Throwable e) {
			Log.d("LDInterstitialAd", "init failed", e);
			if (absInterstitialADListener != null) {
				try {
					absInterstitialADListener.onNoAd(10001 + "广告初始化失败");
				} catch (Throwable ignored) {
				}
			}
		}
	}


	@Override
	public void setImplement(InterstitialInterface mInterstitialInterface) {
		this.mInterstitialInterface = mInterstitialInterface;

	}


	@Override
	public void LoadAd() {
		try {
			if (mInterstitialInterface != null) {
				mInterstitialInterface.LoadAd();
			}

		} catch (Throwable e) {

		}
	}

	@Override
	public void showAd(Context context) {

		try {
			if (mInterstitialInterface != null) {
				mInterstitialInterface.showAd(context);
			}

		} catch (Throwable e) {

		}

	}

	@Override
	public void closeAd() {

		try {
			if (mInterstitialInterface != null) {
				mInterstitialInterface.closeAd();
			}

		} catch (Throwable e) {

		}

	}

	@Override
	public void destroyAd() {

		// Catches only Exception, so an Error from the delegate still reaches the caller, unlike
		// the other actions, which catch Throwable.
		try {
			if (mInterstitialInterface != null) {
				mInterstitialInterface.destroyAd();
			}

		} catch (Exception e) {

		}
	}

	@Override
	public boolean isReady() {
		return mInterstitialInterface != null && mInterstitialInterface.isReady();
	}
	
	@Override
	public Activity getInterstialAct() {
		return activity;
	}

	@Override
	public String getAdslotId() {
		return adslotId;
	}

	@Override
	public String getAppId() {
		// Returns the key passed in as mAppKey.
		return mAppKey;
	}

	@Override
	public String getAppToken() {
		return mAppToken;
	}

	@Override
	public IAdInterListener getInterstitialistener() {
		return absInterstitialADListener;
	}

	@Override
	public Map getMapInterstialDrop() {

		return mapInterstDrop;
	}

}
