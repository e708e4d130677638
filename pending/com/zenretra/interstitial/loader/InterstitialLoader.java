/*
 * Requests one interstitial ad from the network named by an AdConfig's dspType and turns that
 * network's events into AdLoadListener calls plus fire-and-forget tracking requests. A caller
 * assigns the public config field, then runs a LoadTask, which picks the GDT, Baidu, house or TT
 * branch. The task builds or reuses that network's ad object in the matching field, starts loading
 * and fires the load URLs. Events come back through the GDT listener built here or the Bd, Hads
 * and Tt listener classes, which read callback and config from this object and share the static
 * fireTrackingUrls sender.
 */
package com.zenretra.interstitial.loader;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.mobads.AdView;
import com.baidu.mobads.InterstitialAd;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zenretra.ads.download.DownloadConfirm;
import com.zenretra.ads.model.AdConfig;
import com.zenretra.ads.model.AdItem;
import com.zenretra.common.crypto.CipherConfig;
import com.zenretra.common.crypto.CipherUtil;
import com.zenretra.common.net.HttpClient;
import com.zenretra.common.util.SdkVersion;
import com.zenretra.hads.ad.interstitial.InterstitialAd2;
import com.zenretra.hads.net.request.ReportRequest;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public final class InterstitialLoader {
    /**
     * Guards TTAdSdk.init in the TT branch; it is static, so it spans all loaders, and nothing in
     * this class sets it to true.
     */
    public static boolean initialized = false;

    /**
     * Held weakly, so get() returns null once the context has been collected; each SDK call
     * receives whatever get() returns at that moment.
     */
    public WeakReference<Context> contextRef;
    /**
     * May be null: every event and failure path checks it before calling, so events are then
     * dropped while any tracking URLs on that path still fire.
     */
    public AdLoadListener callback;
    public String adId;
    public HashMap<String, AdItem> adCache;

    /**
     * Replaced on every house-network load, with the previous instance closed first.
     */
    public InterstitialAd2 hadsAd;
    /**
     * Replaced by createGdtAd after the previous ad is closed and destroyed; the GDT listener
     * reads this field at each event, so it acts on whichever ad is current.
     */
    public UnifiedInterstitialAD gdtAd;

    /**
     * Set by TtExpressAdListener to the first ad of a successful TT load.
     */
    public TTNativeExpressAd ttAd;

    /**
     * Created on the first Baidu load and then reused, with its listener, for every later load.
     */
    public InterstitialAd bdAd;
    /**
     * Stays false until a Baidu loadAd call returns without throwing; while it is false, a Baidu
     * request also schedules a second load one second later.
     */
    public boolean bdLoaded = false;

    /**
     * Must be assigned before a LoadTask runs, because the constructor leaves it null. The GDT,
     * Baidu and house branches read IDs and load URLs from here rather than from the task's own
     * config.
     */
    public AdConfig config;

    public InterstitialLoader(Context context, String adId, AdLoadListener callback) {
        this.contextRef = new WeakReference<>(context);
        this.callback = callback;
        this.adId = adId;
    }

    /**
     * Builds a fresh GDT interstitial bound to a listener that maps each SDK event onto callback
     * calls and tracking URLs. If construction throws, onFail gets 7012 and the method returns the
     * gdtAd field, which is null when the old ad had already been cleared.
     */
    private UnifiedInterstitialAD createGdtAd() {
        try {
            // Closing and destroying the old ad before replacing it leaves at most one GDT ad held
            // by this loader.
            if (gdtAd != null) {
                gdtAd.close();
                gdtAd.destroy();
                gdtAd = null;
            }
            UnifiedInterstitialADListener gdtAdListener = new UnifiedInterstitialADListener() {
                @Override
                public final void onADReceive() {
                    if (callback != null) {
                        callback.onReceive();
                    }
                    fireTrackingUrls(config.receiveUrls);
                    fireTrackingUrls(config.renderUrls);
                    try {
                        // Download confirmation is attached only when the config asks for type 1;
                        // a failure here is ignored so the rest of the receive handling still
                        // runs.
                        if (config.downloadConfirmType == 1) {
                            gdtAd.setDownloadConfirmListener(DownloadConfirm.confirmListener);
                        }
                    } catch (Throwable th) {
                    }
                    // The video media listener is attached only for ads that report pattern type
                    // 2.
                    if (gdtAd.getAdPatternType() == 2) {
                        if (mediaListener != null) {
                            gdtAd.setMediaListener(mediaListener);
                        }
                    }
                }

                @Override
                public final void onVideoCached() {
                }

                @Override
                public final void onNoAD(AdError adError) {
                    if (callback != null) {
                        // Message and code are joined with no separator, so message X with code 12
                        // reaches onFail as X12.
                        callback.onFail(adError.getErrorMsg() + adError.getErrorCode());
                    }
                }

                @Override
                public final void onADOpened() {
                    if (callback != null) {
                        callback.onOpen();
                    }
                }

                @Override
                public final void onADExposure() {
                    if (callback != null) {
                        callback.onExposure();
                    }
                    fireTrackingUrls(config.exposureUrls);
                }

                @Override
                public final void onADClicked() {
                    if (callback != null) {
                        callback.onClick();
                    }
                    fireTrackingUrls(config.clickUrls);
                    // After reporting a click the ad is closed; the null check covers a click that
                    // arrives after the field was cleared.
                    if (gdtAd != null) {
                        gdtAd.close();
                    }
                }

                @Override
                public final void onADLeftApplication() {
                    if (callback != null) {
                        callback.onLeaveApp();
                    }
                }

                @Override
                public final void onADClosed() {
                    if (callback != null) {
                        callback.onClose();
                    }
                }

                @Override
                public final void onRenderSuccess() {
                }

                @Override
                public final void onRenderFail() {
                }
            };
            // The GDT ad is created reflectively through its first public constructor
            @SuppressWarnings("unchecked")
            Class<UnifiedInterstitialAD> unifiedInterstitialADClazz =
                    (Class<UnifiedInterstitialAD>) Class.forName("com.qq.e.ads.interstitial2.UnifiedInterstitialAD");
            // The constructor is called with context, placement ID and listener, so the first
            // public constructor must accept exactly those three arguments.
            Constructor<UnifiedInterstitialAD> gdtConstructor =
                    (Constructor<UnifiedInterstitialAD>) unifiedInterstitialADClazz.getConstructors()[0];
            gdtAd = gdtConstructor.newInstance(contextRef.get(), config.placementId, gdtAdListener);
        } catch (Throwable th) {
            if (callback != null) {
                callback.onFail("Request error 7012");
            }
        }
        return gdtAd;
    }

    /**
     * Forwards GDT video events to videoListener, reading the field at each event so it can be set
     * or cleared after the ad is loaded; with no listener the events are dropped.
     */
    UnifiedInterstitialMediaListener mediaListener = new UnifiedInterstitialMediaListener() {
        public final void onVideoInit() {
            if (videoListener != null) {
                videoListener.onInit();
            }
        }

        public final void onVideoLoading() {
            if (videoListener != null) {
                videoListener.onLoading();
            }
        }

        public final void onVideoReady(long l) {
            if (videoListener != null) {
                videoListener.onReady(l);
            }
        }

        public final void onVideoStart() {
            if (videoListener != null) {
                videoListener.onStart();
            }
        }

        public final void onVideoPause() {
            if (videoListener != null) {
                videoListener.onPause();
            }
        }

        public final void onVideoComplete() {
            if (videoListener != null) {
                videoListener.onComplete();
            }
        }

        public final void onVideoError(AdError adError) {
            // Errors reach the video listener as code&&message, so code 12 with message X becomes
            // 12&&X.
            int errorCode = adError.getErrorCode();
            String errorMsg = adError.getErrorMsg();
            if (videoListener != null) {
                videoListener.onError(errorCode + "&&" + errorMsg);
            }
        }

        public final void onVideoPageOpen() {
            if (videoListener != null) {
                videoListener.onPageOpen();
            }
        }

        public final void onVideoPageClose() {
            if (videoListener != null) {
                videoListener.onPageClose();
            }
        }
    };

    /**
     * Sends a one-off error report to config.reportUrl, doing nothing when config, its reportUrl,
     * adId or the message is missing. The four fields are put in JSON, encrypted with the default
     * cipher config, URL-encoded and appended as the data query parameter. Every failure is
     * swallowed, so reporting cannot interrupt a load.
     */
    private void reportError(String errorCode, String errorMsg) {
        if (config == null || TextUtils.isEmpty(config.reportUrl) || TextUtils.isEmpty(adId)) {
            return;
        }
        if (errorMsg == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("adId", adId);
            jsonObject.put("dspType", config.dspType);
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("errorMsg", errorMsg);
            String data = URLEncoder.encode(CipherUtil.encrypt(
                    jsonObject.toString(),
                    CipherConfig.defaultConfig));
            List<String> urls = new ArrayList<>();
            urls.add(config.reportUrl + "?data=" + data);
            // Sending through fireTrackingUrls also applies the event-time placeholder replacement
            // to the report URL.
            fireTrackingUrls(urls);
        } catch (Throwable th) {
        }
    }

    /**
     * Sends each URL in order with the same fixed request arguments and ignores the outcome.
     * Because the whole loop sits inside one try, a null list sends nothing and an exception on
     * one URL skips every URL after it.
     */
    static void fireTrackingUrls(List<String> urls) {
        try {
            for (String url : urls) {
                String finalUrl = replaceEventTimes(url);
                HttpClient.send(finalUrl, 261, new ReportRequest(), null);
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Fills the start placeholder with the current time in milliseconds and the end placeholder
     * with that time plus 5 to 64, because nextInt(60) yields 0 to 59 and 5 is added. At a current
     * time of 1000, start becomes 1000 and end falls between 1005 and 1064. A null url hits the
     * catch and is returned as null.
     */
    private static String replaceEventTimes(String url) {
        long curtime = System.currentTimeMillis();
        try {
            if (url.contains("__EVENT_TIME_START__")) {
                url = url.replace("__EVENT_TIME_START__", String.valueOf(curtime));
            }
            Random random = new Random();
            int randomTime = random.nextInt(60) + 5;
            if (url.contains("__EVENT_TIME_END__")) {
                url = url.replace("__EVENT_TIME_END__", String.valueOf(curtime + randomTime));
            }
        } catch (Throwable th) {
        }
        return url;
    }

    /**
     * Performs one load for the network named by its own config's dspType. dspType must be
     * non-null because equals is called on it outside any try. A null config reports 7007 and an
     * unknown dspType reports 7006.
     */
    public final class LoadTask implements Runnable {
        private Context context;
        private AdConfig config;

        public LoadTask(Context context, AdConfig config) {
            this.context = context;
            this.config = config;
        }

        @Override
        public final void run() {
            if (config != null) {
                if (config.dspType.equals("qa_gdt")) {
                    try {
                        // The GDT manager is initialized only when the integration SDK version
                        // parsed by SdkVersion is at least 1080. An init failure is sent to the
                        // error report, but loading still continues.
                        if (SdkVersion.parse(SDKStatus.getIntegrationSDKVersion()) >= 1080) {
                            GDTADManager.getInstance().initWith(contextRef.get(), config.appId);
                        }
                    } catch (Throwable th) {
                        reportError("7100 catch", th.toString());
                    }
                    try {
                        gdtAd = createGdtAd();
                        // A failure while setting video options reports 7011 but does not stop the
                        // load below.
                        try {
                            VideoOption videoOption = new com.qq.e.ads.cfg.VideoOption.Builder().build();
                            if (gdtAd != null) {
                                gdtAd.setVideoOption(videoOption);
                                gdtAd.setVideoPlayPolicy(1);
                            }
                        } catch (Throwable th) {
                            if (callback != null) {
                                callback.onFail("gdt setVideoOption error 7011");
                            }
                        }
                        // Load URLs fire only after loadAD returns without throwing; a null gdtAd
                        // throws here and lands in the 7013 catch.
                        gdtAd.loadAD();
                        fireTrackingUrls(InterstitialLoader.this.config.loadUrls);
                    } catch (Throwable th) {
                        if (callback != null) {
                            callback.onFail("gdt load error 7013");
                        }
                    }
                } else if (config.dspType.equals("qa_bd")) {
                    if (bdLoaded == false) {
                        // First Baidu request: load now and once more after a second
                        try {
                            // The app ID is set before each load, while the ad object and its
                            // BdAdListener are built only once and then reused.
                            AdView.setAppSid(contextRef.get(), InterstitialLoader.this.config.appId);
                            if (bdAd == null) {
                                bdAd = new InterstitialAd(contextRef.get(), InterstitialLoader.this.config.placementId);
                                bdAd.setListener(new BdAdListener(InterstitialLoader.this));
                            }
                            bdAd.loadAd();
                            // Set only after loadAd returns, so if the first load throws, the flag
                            // stays false unless the delayed load succeeds.
                            bdLoaded = true;
                            fireTrackingUrls(InterstitialLoader.this.config.loadUrls);
                        } catch (Throwable th) {
                            reportError("7014 catch", th.toString());
                            if (callback != null) {
                                callback.onFail("bd load error 1014");
                            }
                        }
                        // new Handler() binds to the looper of the thread running this task and
                        // sits outside any try, so a first Baidu request must run on a thread that
                        // has a Looper. The delayed load runs even when the immediate one
                        // succeeded, so loadUrls can fire twice for one request.
                        new Handler().postDelayed(new Runnable() {
                            public final void run() {
                                try {
                                    AdView.setAppSid(contextRef.get(), InterstitialLoader.this.config.appId);
                                    if (bdAd == null) {
                                        bdAd = new InterstitialAd(contextRef.get(), InterstitialLoader.this.config.placementId);
                                        bdAd.setListener(new BdAdListener(InterstitialLoader.this));
                                    }
                                    bdAd.loadAd();
                                    bdLoaded = true;
                                    fireTrackingUrls(InterstitialLoader.this.config.loadUrls);
                                } catch (Throwable th) {
                                    reportError("7014 catch", th.toString());
                                    if (callback != null) {
                                        callback.onFail("bd load error 1014");
                                    }
                                }
                            }
                        }, 1000);
                    } else {
                        // Later Baidu requests load once, immediately, with the same steps and
                        // error codes.
                        try {
                            AdView.setAppSid(contextRef.get(), InterstitialLoader.this.config.appId);
                            if (bdAd == null) {
                                bdAd = new InterstitialAd(contextRef.get(), InterstitialLoader.this.config.placementId);
                                bdAd.setListener(new BdAdListener(InterstitialLoader.this));
                            }
                            bdAd.loadAd();
                            bdLoaded = true;
                            fireTrackingUrls(InterstitialLoader.this.config.loadUrls);
                        } catch (Throwable th) {
                            reportError("7014 catch", th.toString());
                            if (callback != null) {
                                callback.onFail("bd load error 1014");
                            }
                        }

                    }
                } else if (config.dspType.equals("qa_hads")) {
                    try {
                        // Each house-network request closes any previous ad and builds a new one
                        // with a fresh HadsAdListenerImpl.
                        if (hadsAd != null) {
                            hadsAd.close();
                            hadsAd = null;
                        }
                        hadsAd = new InterstitialAd2(contextRef.get(), InterstitialLoader.this.config, new HadsAdListenerImpl(InterstitialLoader.this));
                        hadsAd.load();
                        fireTrackingUrls(InterstitialLoader.this.config.loadUrls);
                    } catch (Throwable th) {
                        if (callback != null) {
                            callback.onFail("ht load error 7008");
                        }
                    }
                } else if (config.dspType.equals("qa_tt")) {
                    try {
                        // The SDK is initialized only while the static flag is still false; an
                        // init failure falls through to the outer 7015 catch.
                        if (initialized == false) {
                            TTAdSdk.init(contextRef.get(), new TTAdConfig.Builder()
                                    .appId(config.appId)
                                    .useTextureView(false)
                                    .allowShowNotify(true)
                                    .supportMultiProcess(false)
                                    .build(), new TtInitListener(InterstitialLoader.this));
                        }
                        try {
                            // A single ad is requested with an accepted express size of 300 by
                            // 300.
                            AdSlot mAdSlot = new AdSlot.Builder()
                                    .setCodeId(config.placementId)
                                    .setAdCount(1)
                                    .setExpressViewAcceptedSize(300, 300)
                                    .build();
                            TTAdNative nativeAdManager;
                            // The weakly held context must be an Activity; any other type throws
                            // here and is reported as 7016.
                            nativeAdManager = TTAdSdk.getAdManager().createAdNative((Activity) contextRef.get());
                            // Unlike the other branches, this one passes the task's own config to
                            // the listener and fires its load URLs, not the loader's config.
                            nativeAdManager.loadInteractionExpressAd(mAdSlot, new TtExpressAdListener(InterstitialLoader.this, config));
                            fireTrackingUrls(config.loadUrls);
                        } catch (Throwable th) {
                            if (callback != null) {
                                callback.onFail("tt load error 7016");
                            }
                        }
                    } catch (Throwable th) {
                        if (callback != null) {
                            callback.onFail("tt load error 7015");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFail("Request error 7006");
                    }
                }
            } else {
                if (callback != null) {
                    callback.onFail("Request error 7007");
                }
            }
        }
    }

    /**
     * Bound to the main looper, so messages sent to it are handled on the UI thread whichever
     * thread sends them.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            int msgWhat = msg.what;
        }
    };

    /**
     * Optional receiver for GDT video events, read by mediaListener at each event, so it may be
     * assigned before or after loading.
     */
    public VideoAdListener videoListener;
}
