/*
 * Wraps a banner request so that one object both carries the request's inputs and acts as the
 * banner handle the app drives. The constructor stores the activity, container, credentials, slot
 * id, extra map and listener. It then gets a loader from AdLoaderFactory and passes this object to
 * fetchBanner, which can read the inputs back through the getters. Lifecycle calls forward to the
 * delegate set through setImplement; until one is set they do nothing and isReady returns false.
 */
package com.rennevex.appsdkdex.banner;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.rennevex.appsdkdex.AdLoaderFactory;
import com.rennevex.appsdkdex.LdConfig;
import com.rennevex.appsdkdex.util.ConstantDex;
import com.rennevex.common.IAdBannerListener;
import com.rennevex.common.IAdLoader;
import com.rennevex.common.IBannerInterface;
import com.rennevex.common.IBannerParameter;

import java.util.HashMap;
import java.util.Map;

public class LDBannerAd
		implements IBannerInterface, IBannerParameter {

	private Map mapBackdrop;

	private IAdBannerListener wMBannerListener;

	private ViewGroup mViewGroup;

	private Activity mActivity;

	private String mAppToken;
	private String mAppKey;
	private String mAdslotId;

	private IAdLoader iAdLoader;

	private IBannerInterface banner;

	public LDBannerAd(Activity mActivity, ViewGroup viewGroup,
						String mAppToken, String mAppKey,
						String adslotId, Map mapBackdrop,
						IAdBannerListener WMBannerListener) {

		// Any throwable during setup is caught and reported to a non-null listener through
		// onNoAd.
		try {
			// With no listener there is nobody to tell about a failure, so setup ends here: every
			// field stays null, the getters return null and no fetch is made.
			if (WMBannerListener == null) {
				Log.d("LDBannerAd", "监听器不能为空");
				return;
			}

			this.mActivity = mActivity;
			this.mAppToken = mAppToken;
			this.mAppKey = mAppKey;
			this.mAdslotId = adslotId;
			this.mViewGroup = viewGroup;
			this.wMBannerListener = WMBannerListener;

			// A caller's map is kept as the same object, so the ldIp entry below lands in the
			// caller's own map; a null map gets a fresh HashMap instead.
			if (mapBackdrop != null) {
				this.mapBackdrop = mapBackdrop;
			}
			if (this.mapBackdrop == null) {
				this.mapBackdrop = new HashMap();
			}

			this.mapBackdrop.put("ldIp", ConstantDex.Ipv4);


			iAdLoader = AdLoaderFactory.getAdLoader(mActivity.getApplicationContext(),
					mAppToken,
					mAppKey
					);

			if(iAdLoader!=null){
				iAdLoader.fetchBanner(this);
			}else {
				// The int and the text join into one string, so the listener receives
				// "10001广告初始化失败".
				WMBannerListener.onNoAd(
						10001
						+ "广告初始化失败");

			}

			// Runs only after the fetch call returns or the failure is reported; if the fetch
			// throws, control goes to the catch and this step is skipped.
			LdConfig.loadInitBr(mActivity.getApplicationContext());


		} catch (Throwable e) {
			Log.e("LDBannerAd", "广告初始化失败", e);
			if (WMBannerListener != null) {
				try {
					WMBannerListener.onNoAd(
							10001
							+ "广告初始化失败");
				} catch (Throwable ignored) {
				}
			}
		}
	}


	@Override
	public void onLoad() {

		// There is no catch here or in the other forwarding methods, so an exception from the
		// delegate reaches the caller.
		if (banner != null) {
			banner.onLoad();
		}

	}

	@Override
	public void onShow(Context context) {
		if (banner != null) {
			banner.onShow(context);
		}
	}


	@Override
	public void onReset() {
		if (banner != null) {
			banner.onReset();
		}

	}

	@Override
	public void onStop() {
		if (banner != null) {
			banner.onStop();
		}

	}

	@Override
	public boolean isReady() {
		return banner != null && banner.isReady();
	}


	@Override
	public void onDestroy() {
		if (banner != null) {
			banner.onDestroy();
		}
	}

	@Override
	public String getAdslotId() {
		return mAdslotId;
	}

	@Override
	public ViewGroup getBannerViewGroup() {
		return mViewGroup;
	}

	@Override
	public Activity getBannerAct() {
		return mActivity;
	}

	/**
	 * Returns the key passed in as mAppKey.
	 */
	@Override
	public String getAppId() {
		return mAppKey;
	}

	@Override
	public String getAppToken() {
		return mAppToken;
	}

	@Override
	public IAdBannerListener getBannerListener() {

		return wMBannerListener;
	}

	@Override
	public Map getMapBackDrop() {
		return mapBackdrop;
	}


	@Override
	public void setImplement(IBannerInterface banner) {
		this.banner = banner;

	}


}
