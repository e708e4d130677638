/*
 * Wraps a native express ad request so that one object holds the context, container, credentials,
 * slot id, extra map and listener, and also serves as the handle the app drives. The constructor
 * gets a loader from AdLoaderFactory and hands this object to fetchNativeExpress, which can read
 * the inputs back through the getters. Load, show, destroy and the video calls pass to the
 * delegate given by setImplement; before that they do nothing and isReady returns false. Unlike
 * load and show, the destroy and video calls catch the delegate's throwables.
 */
package com.rennevex.appsdkdex.ecpresspot;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.rennevex.appsdkdex.AdLoaderFactory;
import com.rennevex.appsdkdex.LdConfig;
import com.rennevex.appsdkdex.util.ConstantDex;
import com.rennevex.common.IAdLoader;
import com.rennevex.common.IAdNativeListener;
import com.rennevex.common.INativeExpressInterface;
import com.rennevex.common.INativeExpressParameter;

import java.util.HashMap;
import java.util.Map;

public class LDNativeAd implements INativeExpressInterface
		, INativeExpressParameter {


	private Map mapNativeExpDrop;

	private IAdNativeListener wmTemplateAdListener;

	private ViewGroup viewGroup;

	private Context mContext;

	private String adslotId;

	private String mAppToken;
	private String mAppKey;

	private IAdLoader iAdLoader;

	private INativeExpressInterface nativeExpressInterface;

	public LDNativeAd(Context mContext, ViewGroup viewGroup,
					  String appToken, String appId,
					  String adslotId, Map mapNativeExpDrop,
					  IAdNativeListener WMNativeExpressAdListener) {

		// Throwables from setup are caught. That can leave fields partly set, and the listener
		// then gets onNoAd.
		try {
			// Returning here leaves every field null, so the getters return null and no fetch
			// happens.
			if (WMNativeExpressAdListener == null) {
				Log.d("LDNativeAd", "监听器不能为空");
				return;
			}
			this.mContext = mContext;
			this.viewGroup = viewGroup;
			this.mAppToken = appToken;
			// The appId argument is stored as mAppKey, which getAppId returns.
			this.mAppKey = appId;
			this.adslotId = adslotId;
			this.wmTemplateAdListener = WMNativeExpressAdListener;
			// A passed map is stored by reference, so the ldIp entry below is added to the
			// caller's own map; a null map is replaced by a new HashMap.
			if (mapNativeExpDrop != null) {
				this.mapNativeExpDrop = mapNativeExpDrop;
			}

			if (this.mapNativeExpDrop == null) {
				this.mapNativeExpDrop = new HashMap();
			}

			this.mapNativeExpDrop.put("ldIp", ConstantDex.Ipv4);

			// The context goes to the factory as given, not as its application context, so a null
			// context is passed straight through here.
			iAdLoader = AdLoaderFactory.getAdLoader(mContext,
					mAppToken,
					mAppKey);

			if (iAdLoader != null) {
				iAdLoader.fetchNativeExpress(this);

			} else {

				// Code and text concatenate, so the listener receives "10001广告初始化失败".
				wmTemplateAdListener.onNoAd(10001 + "广告初始化失败");

			}

			// Reached only after the fetch call returns or the failure is reported.
			LdConfig.loadInitBr(mContext);

		} catch (Throwable e) {
			e.printStackTrace();
			if (wmTemplateAdListener != null) {
				try {
					wmTemplateAdListener.onNoAd(10001 + "广告初始化失败");
				} catch (Throwable ignored) {
				}
			}
		}


	}

	@Override
	public void setImplement(INativeExpressInterface nativeExpressInterface) {
		this.nativeExpressInterface = nativeExpressInterface;

	}


	@Override
	public void onLoad() {

		// No catch here or in onShow, so an exception from the delegate reaches the caller.
		if (nativeExpressInterface != null) {
			nativeExpressInterface.onLoad();
		}

	}

	@Override
	public void onShow(Context context) {
		if (nativeExpressInterface != null) {
			nativeExpressInterface.onShow(context);
		}
	}


	@Override
	public boolean isReady() {
		return nativeExpressInterface != null && nativeExpressInterface.isReady();
	}


	@Override
	public void onDestroy() {

		// A throwable from the delegate is printed and dropped, so a failing destroy does not
		// reach the caller.
		try {
			if (nativeExpressInterface != null) {

				nativeExpressInterface.onDestroy();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void startVideo() {
		// A failure here is dropped without even a stack trace; setVideoMute behaves the same way.
		try {
			if (nativeExpressInterface != null) {

				nativeExpressInterface.startVideo();
			}
		} catch (Throwable e) {

		}
	}

	@Override
	public void stopVideo() {

		try {
			if (nativeExpressInterface != null) {

				nativeExpressInterface.stopVideo();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}


	}


	@Override
	public void setVideoMute(boolean mute) {
		try {
			if (nativeExpressInterface != null) {

				nativeExpressInterface.setVideoMute(mute);
			}
		} catch (Throwable e) {

		}
	}

	@Override
	public String getAdslotId() {
		return adslotId;
	}

	@Override
	public ViewGroup getNativeExpressViewGroup() {
		return viewGroup;
	}

	@Override
	public Context getNativeExpressAct() {
		return mContext;
	}

	@Override
	public String getAppId() {
		return mAppKey;
	}

	@Override
	public String getAppToken() {
		return mAppToken;
	}

	@Override
	public IAdNativeListener getNativeExpressListener() {

		return wmTemplateAdListener;
	}

	@Override
	public Map getMapNativeExpdrop() {
		return mapNativeExpDrop;
	}


}
