/*
 * Loads a native ad, converts it into a NativeAdData for the host, watches when its container is
 * on screen and routes clicks. LoadAdTask starts an OPPO request and posts a 1.5 s timeout
 * (message 153). AdLoadListener or the HTTP callbacks cancel that timeout, and message 257
 * converts the OPPO ad on the main thread. bindViews wires every given view to handleClick. It
 * then either reports the impression at once or polls each second with message 289 until the
 * container is at least 30% visible with the screen on. The showed flag limits the impression to
 * one per controller, and tracking URLs go through reportUrls, which fills time placeholders.
 */
package com.zenretra.hads.ad.nativead;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.oppo.mobad.api.ad.NativeAd;
import com.oppo.mobad.api.params.INativeAdData;
import com.oppo.mobad.api.params.INativeAdFile;
import com.zenretra.common.http.HttpClient;
import com.zenretra.common.http.HttpRequest;
import com.zenretra.common.util.SdkVersion;
import com.zenretra.core.config.GlobalConfig;
import com.zenretra.core.model.AdConfig;
import com.zenretra.hads.HadsAdActivity;
import com.zenretra.hads.core.AdSdk;
import com.zenretra.hads.core.SdkInfo;
import com.zenretra.hads.download.HadsdLoadService;
import com.zenretra.hads.model.NativeAdData;
import com.zenretra.hads.util.StringUtil2;
import com.zenretra.hads.util.request.AdKeys;
import com.zenretra.hads.util.request.ReportRequest;
import com.zenretra.hads.util.stat.StatData;
import com.zenretra.hads.util.stat.StatSender;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public final class NativeAdController implements HttpRequest.SendCallback {
	public AdConfig adSlot;
	public HadsLoadCallback listener;
	public Context context;
	public INativeAdData nativeAdData;
	NativeAdData adData;
	ViewGroup adContainer;
	HadsInteractionListener clickListener;
	/**
	 * Runs on the main looper, so host callbacks and view checks from the three message codes
	 * happen on the UI thread whatever thread posted them.
	 */
	public Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public final void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case 257:
				try {
					// Also fails when adSlot is null, which would otherwise break the later
					// platform checks in handleClick and reportImpression.
					if ((nativeAdData == null) || (!nativeAdData.isAdValid())
							|| (adSlot == null)) {
						if (listener != null) {
							listener.onFailed("ad data invalid");
						}
						return;
					}
					// The previous result is dropped first, so an ad without images leaves adData
					// null and handleClick returns early.
					if (adData != null) {
						adData = null;
					}
					if ((nativeAdData.getImgFiles() == null)
							|| (nativeAdData.getImgFiles().size() <= 0)) {
						if (listener != null) {
							listener.onFailed("ad image missing");
						}
						return;
					}
					INativeAdFile adFile = (INativeAdFile) nativeAdData
							.getImgFiles().get(0);
					adData = new NativeAdData();
					if (adFile != null) {
						adData.imageUrl = adFile.getUrl();
					}
					adData.title = nativeAdData.getTitle();
					adData.description = nativeAdData.getDesc();
					// OPPO type 0 stays 0, types 1 and 3 become 1, and anything else becomes 2;
					// handleClick treats 2 as a download and 1 as an in-app web page.
					if (nativeAdData.getInteractionType() == 0) {
						adData.interactionType = 0;
					} else if ((nativeAdData.getInteractionType() == 1)
							|| (nativeAdData.getInteractionType() == 3)) {
						adData.interactionType = 1;
					} else {
						adData.interactionType = 2;
					}
					if ((nativeAdData.getIconFiles() != null)
							&& (nativeAdData.getIconFiles().size() > 0)) {
						adFile = ((INativeAdFile) nativeAdData
								.getIconFiles().get(0));
						if (adFile != null) {
							adData.iconUrl = adFile.getUrl();
						}
					}
					adData.sourceType = 2;
					// Always a one-element list, holding imageUrl even when that is null because
					// the first image file was null.
					ArrayList<String> imageUrls = new ArrayList<>();
					imageUrls.add(adData.imageUrl);
					adData.imageUrls = imageUrls;
					if (listener != null) {
						listener.onLoaded(adData);
					}
					return;
				} catch (Exception exception) {
					if (listener != null) {
						listener.onFailed("Request error 5006 "
								+ exception.getMessage());
					}
					return;
				}
			case 289:
				// keep polling every second while attached until the container becomes visible
				if ((adContainer != null) && (clickListener != null)) {
					if (isViewShown(adContainer)) {
						NativeAdController.this.reportImpression(adContainer);
						return;
					}
					// A detached container stops the polling loop; onViewAttachedToWindow restarts
					// it if no impression has been reported yet.
					if (adContainer.getWindowToken() == null) {
						return;
					}
					handler.sendEmptyMessageDelayed(289, 1000L);
					return;
				}
				break;
			case 153:
				// Clearing the listener after a timeout means a late success or failure callback
				// no longer reaches the host.
				if (listener != null) {
					listener.onFailed("request time out");
					listener = null;
				}
				return;
			}
		}
	};
	/**
	 * Set by reportImpression before any reporting and never reset, so the impression fires at
	 * most once per controller.
	 */
	private boolean showed;

	public NativeAdController(Context context) {
		AdSdk.getInstance().init(context);
		// Keeps only the application context, so later startActivity calls made from it need the
		// new-task flag added in handleClick.
		this.context = context.getApplicationContext();
	}

	/**
	 * Must be called after the ad has loaded, because handleClick does nothing while adData is
	 * null; a null container leaves everything unbound.
	 */
	public final void bindViews(final ViewGroup container,
			List<View> clickViews, List<View> creativeViews,
			final HadsInteractionListener adListener) {
		if (container == null) {
			return;
		}
		adContainer = container;
		clickListener = adListener;
		// removeMessages before re-posting keeps at most one pending visibility poll when the
		// container is attached again.
		adContainer.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public final void onViewAttachedToWindow(View v) {
				if (!showed) {
					handler.removeMessages(289);
					handler.sendEmptyMessageDelayed(289, 1000L);
				}
			}

			@Override
			public final void onViewDetachedFromWindow(View v) {
				handler.removeMessages(289);
			}
		});
		// Always returns false, so touches still reach the container's click listener.
		adContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public final boolean onTouch(View view,
					MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
				default:
					return false;
				case MotionEvent.ACTION_DOWN:

				case MotionEvent.ACTION_UP:

				}
				return false;
			}
		});
		adContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				handleClick(adContainer);
				if (clickListener != null) {

					clickListener.onAdClick();
				}
			}
		});
		// The container, the click views and the creative views share the same behaviour:
		// handleClick on the container, then the host's onAdClick.
		if ((clickViews != null) && (clickViews.size() > 0)) {
			Iterator iterator = clickViews.iterator();
			while (iterator.hasNext()) {
				((View) iterator.next()).setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View view) {
						handleClick(adContainer);
						if (clickListener != null) {
							clickListener.onAdClick();
						}
					}
				});
			}
		}
		if ((creativeViews != null) && (creativeViews.size() > 0)) {
			Iterator iterator = creativeViews.iterator();
			while (iterator.hasNext()) {
				((View) iterator.next()).setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View v) {
						handleClick(adContainer);
						if (clickListener != null) {
							clickListener.onAdClick();
						}
					}
				});
			}
		}
		// If the container is already visible, the impression is reported now and no polling
		// starts.
		if (isViewShown(adContainer)) {
			reportImpression(adContainer);
			return;
		}
		handler.sendEmptyMessageDelayed(289, 1000L);
	}

	public static boolean isViewShown(View view) {
		if (view == null) {
			return false;
		}
		return (isScreenOn(view.getContext())) && (isMostlyVisible(view));
	}

	private static boolean isScreenOn(Context context) {
		try {
			// isScreenOn is looked up by reflection; a null manager, a missing method or any
			// exception yields false, which blocks the impression check.
			PowerManager powerManager = (PowerManager) context
					.getSystemService("power");
			boolean flag = false;
			Method method = null;
			if (powerManager != null) {
				method = powerManager.getClass().getMethod(
						"isScreenOn", new Class[0]);
			}
			if (method != null) {
				flag = ((Boolean) method.invoke(powerManager,
						new Object[0])).booleanValue();
			}
			return flag;
		} catch (Exception exception) {
		}
		return false;
	}

	private static boolean isMostlyVisible(View view) {
		if (view == null) {
			return false;
		}
		if (view.getParent() == null) {
			return false;
		}
		if ((!view.isShown()) || (!(view.getVisibility() == View.VISIBLE))) {
			return false;
		}
		Rect rect = new Rect();
		if (!view.getGlobalVisibleRect(rect)) {
			return false;
		}
		// For a 200x100 view with a visible rect of 200x40, 8000*100 = 800000 is at least 30*20000
		// = 600000, so it counts; a visible rect of 200x20 gives 400000 and does not.
		long visibleArea = rect.height() * rect.width();
		long totalArea = view.getHeight() * view.getWidth();
		return (totalArea > 0L) && (visibleArea * 100L >= 30L * totalArea);
	}

	/**
	 * qa_hads ads fire their own click trackers, then try the deep link, then route the landing
	 * URL; qa_oppo ads hand the click to the OPPO object. Exceptions are swallowed.
	 */
	public final void handleClick(View view) {
		if (view == null) {
			return;
		}
		try {
			if (adData == null) {
				return;
			}
			String str;
			if (adSlot.platform.equals("qa_hads")) {
				if ((adData != null) && (adData.clickUrls != null)
						&& (!adData.clickUrls.isEmpty())) {
					for (int i = 0; i < adData.clickUrls.size(); i++) {
						str = (String) adData.clickUrls.get(i);
						if (!TextUtils.isEmpty(str)) {
							HttpClient.request(replaceEventTime(str),
									261,
									new ReportRequest(), this);
						}
					}
				}
				if (!TextUtils.isEmpty(adData.deepLink)) {
					Intent deepLinkIntent = new Intent("android.intent.action.VIEW",
							Uri.parse(adData.deepLink));
					// A successful deep link reports the slot click URLs itself and returns, so
					// the shared report at the end is not reached a second time.
					if (SdkVersion.canHandleIntent(context, deepLinkIntent)) {
						NativeAdController.reportUrls(adData.deepLinkUrls);
						deepLinkIntent.addFlags(32768);
						deepLinkIntent.addFlags(268435456);
						context.startActivity(deepLinkIntent);
						NativeAdController.reportUrls(adSlot.clickUrls);
						return;
					}
				}
				str = adData.landingUrl;
				if (TextUtils.isEmpty(str)) {
					return;
				}
				Object obj = Uri.parse(str);
				String scheme = ((Uri) obj).getScheme().toLowerCase();
				if (scheme.equals("http") || scheme.equals("https")) {
					// An .apk path or interaction type 2 is treated as a download: install
					// tracking is sent, a toast is shown and the download service gets the URL and
					// package name.
					if (((((Uri) obj).getPath().toLowerCase().endsWith(".apk")))
							|| (adData.interactionType == 2)) {
						NativeAdController.reportAdEvent(context, adData, str);
						StringUtil2.showToast(context, "软件正在下载");
						obj = new Bundle();
						((Bundle) obj).putString(new String(AdKeys.URL_KEY), str);
						((Bundle) obj).putString(new String(AdKeys.PACKAGE_KEY), adData.packageName);
						HadsdLoadService.start(context, "b", (Bundle) obj);
					} else if ((!TextUtils.isEmpty(adData.landingUrl)) || (adData.interactionType == 1)) {
						Intent webIntent = new Intent(context, HadsAdActivity.class);
						webIntent.putExtra("url", adData.landingUrl);
						// Install tracking is only sent for the web page route when a package name
						// is known.
						if (!TextUtils.isEmpty(adData.packageName)) {
							NativeAdController.reportAdEvent(context, adData, str);
							webIntent.putExtra(new String(AdKeys.PACKAGE_KEY), adData.packageName);
						}
						webIntent.addFlags(268435456);
						context.startActivity(webIntent);
					} else {
						obj = new Intent("android.intent.action.VIEW", Uri.parse(str));
						if (SdkVersion.canHandleIntent(context, (Intent) obj)) {
							((Intent) obj).addFlags(32768);
							((Intent) obj).addFlags(268435456);
							context.startActivity((Intent) obj);
						} else {
							obj = new Intent(context, HadsAdActivity.class);
							((Intent) obj).putExtra("url", str);
							context.startActivity((Intent) obj);
						}
					}
				}
			} else if (adSlot.platform.equals("qa_oppo")) {
				nativeAdData.onAdClick(view);
			}
			// Reached after every platform branch that does not return early, including unknown
			// platforms.
			NativeAdController.reportUrls(adSlot.clickUrls);
		} catch (Exception exception) {
		}
	}

	public final void reportImpression(View view) {
		if (showed) {
			return;
		}
		if (view == null) {
			return;
		}
		// Set before the try block, so a failure during reporting still prevents any later
		// attempt.
		showed = true;
		try {
			if (clickListener != null) {
				clickListener.onAdShow();
			}
			// qa_hads sends the ad's own impression URLs with this controller as callback; their
			// request code 261 is ignored in onResponse.
			if (adSlot.platform.equals("qa_hads")) {
				if ((adData != null) && (adData.impressionUrls != null)
						&& (!adData.impressionUrls.isEmpty())) {
					for (int i = 0; i < adData.impressionUrls.size(); i++) {
						String str = (String) adData.impressionUrls.get(i);
						if (!TextUtils.isEmpty(str)) {
							HttpClient.request(replaceEventTime(str),
									261,
									new ReportRequest(), this);
						}
					}
				}
			} else if ((adSlot.platform.equals("qa_oppo")) && (nativeAdData != null)) {
				nativeAdData.onAdShow(view);
			}
			NativeAdController.reportUrls(adSlot.showUrls);
		} catch (Exception exception) {
		}
	}

	/**
	 * Packs the download and install tracking lists into a StatData and sends it; appName falls
	 * back to the ad title when empty, and any exception is dropped.
	 */
	private static void reportAdEvent(Context context,
			NativeAdData data, String url) {
		try {
			StatData statData = new StatData();
			statData.downloadUrl = url;
			if (!TextUtils.isEmpty(data.packageName)) {
				statData.packageName = data.packageName;
			}
			statData.downloadEndUrls = StringUtil2.stringify(data.downloadEndUrls);
			statData.installEndUrls = StringUtil2.stringify(data.installEndUrls);
			statData.openUrls = StringUtil2.stringify(data.openUrls);
			statData.status = 0;
			if (TextUtils.isEmpty(data.appName)) {
				statData.appName = data.title;

			} else {
				statData.appName = data.appName;
			}

			statData.hostPackage = context.getPackageName();
			statData.sdkVersion = SdkInfo.getSdkVersion();
			statData.installStartUrls = StringUtil2.stringify(data.installStartUrls);
			statData.downloadStartUrls = StringUtil2.stringify(data.downloadStartUrls);
			StatSender.send(context, statData);
			return;
		} catch (Exception exception) {
		}
	}

	/**
	 * A null list makes iterator() throw, which is caught and printed, so callers may pass slot
	 * lists without checking them. Requests go out with no callback.
	 */
	public static void reportUrls(List<String> urls) {
		try {
			Iterator iterator = urls.iterator();
			while (iterator.hasNext()) {
				String str = (String) iterator.next();
				HttpClient.request(replaceEventTime(str),
						261,
						new ReportRequest(), null);
			}
			return;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * With now = 1000 and nextInt returning 10, START becomes 1000 and END becomes 1015; END is
	 * always 5 to 64 ms after START.
	 */
	private static String replaceEventTime(String url) {
		long now = System.currentTimeMillis();
		try {
			if (url.contains("__EVENT_TIME_START__")) {
				url = url.replace("__EVENT_TIME_START__",
						String.valueOf(now));
			}
			int i = 5 + new Random().nextInt(60);
			if (url.contains("__EVENT_TIME_END__")) {
				url = url.replace("__EVENT_TIME_END__",
						String.valueOf(i + now));
			}
			return url;
		} catch (Exception exception) {
		}
		return url;
	}

	/**
	 * Handles only request code 256, which loads the ad; the timeout is cancelled for any
	 * response, including tracking reports.
	 */
	@Override
	public final void onResponse(Object response) {
		handler.removeMessages(153);
		HttpRequest request = (HttpRequest) response;
		if (request.requestCode == 256) {
			try {
				NativeAdData nativeData = (NativeAdData) request.result;
				// Stored before the code check, so a response other than "200" still leaves adData
				// set and clickable.
				adData = nativeData;
				if (!"200".equals(nativeData.code)) {
					if (listener != null) {
						listener.onFailed("No ads:"
								+ nativeData.code);
					}
					return;
				}
				adData.sourceType = 2;
				ArrayList<String> imageUrls = new ArrayList<>();
				imageUrls.add(adData.imageUrl);
				adData.imageUrls = imageUrls;
				if (listener != null) {
					listener.onLoaded(adData);
				}
				// Load URLs are reported only after the host has received the ad.
				NativeAdController.reportUrls(adSlot.loadUrls);
				return;
			} catch (Throwable throwable) {
				if (listener != null) {
					listener.onFailed("data exception" + throwable.getMessage());
				}
				return;
			}
		}
	}

	@Override
	public final void onFail(Object response) {
		// Only a failed load request reaches the host; failed tracking requests are ignored.
		if (((HttpRequest) response).requestCode == 256) {
			if (listener != null) {
				listener.onFailed("request failed");
			}
			return;
		}
	}

	/**
	 * Only qa_oppo slots are loaded: a null slot fails with 5006, any other platform with 5005,
	 * and an uninitialised OPPO SDK fails before any request is made.
	 */
	public final class LoadAdTask implements Runnable {
		private Context context;
		private AdConfig slot;

		public LoadAdTask(Context context, AdConfig slot) {
			this.context = context;
			this.slot = slot;
		}

		@Override
		public final void run() {
			if (slot != null) {
				if (slot.platform.equals("qa_oppo")) {
					if (!GlobalConfig.oppoInitialized) {
						if (listener != null) {
							listener.onFailed("oppo no init");
						}
						return;
					}
					AdLoadListener adLoadListener = new AdLoadListener(NativeAdController.this,
							slot);
					new NativeAd(context, slot.posId, adLoadListener).loadAd();
					NativeAdController.reportUrls(slot.requestUrls);
					// The 1.5 s timeout is posted after the request starts; AdLoadListener removes
					// it on any outcome.
					handler.sendEmptyMessageDelayed(153, 1500L);
					return;
				}
				if (listener != null) {
					listener.onFailed("Request error 5005");
				}
			} else {
				if (listener != null) {
					listener.onFailed("Request error 5006");
				}
				return;
			}
		}
	}
}
