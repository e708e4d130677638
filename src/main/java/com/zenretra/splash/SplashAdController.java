/*
 * Loads one splash ad for a slot from the ad network that its configuration names. It can race
 * that ad against a single backup network, and it later shows the winner inside a SplashContainer.
 * Construction waits for the shared configuration, for a one-second timer, or for encrypted
 * settings cached on the device. Then startAdLoad picks the slot's AdConfig, prepareAd passes it
 * to the inherited cacheAd, and dispatchAd sends it by dspType to a per-network loader. Each
 * loader reports either straight to the SplashEventListener (NOFILL ads) or by posting message 293
 * to the main-thread handler, which compares primaryState and secondaryState to choose currentAd
 * or fallbackAd. showAd attaches the container and displays the chosen ad, destroy clears queued
 * messages and the listener, and every request, load, present, exposure and click event is
 * reported by fetching the ad's tracking URLs.
 */
package com.zenretra.splash;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.baidu.mobads.SplashLpCloseListener;
import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.SdkConfig;
import com.oppo.mobad.api.MobAdManager;
import com.oppo.mobad.api.listener.IInitListener;
import com.oppo.mobad.api.listener.ISplashAdListener;
import com.oppo.mobad.api.params.SplashAdParams;
import com.zenretra.R;
import com.zenretra.ads.base.BaseSplashAdListener;
import com.zenretra.ads.base.GlobalConfig;
import com.zenretra.ads.model.AdConfig;
import com.zenretra.ads.model.AdItem;
import com.zenretra.ads.model.ExposureInfo;
import com.zenretra.ads.manager.AdConfigManager;
import com.zenretra.ads.manager.GuideAnimator;
import com.zenretra.ads.view.DownloadConfirm;
import com.zenretra.ads.view.SplashContainer;
import com.zenretra.track.click.ClickTracker;
import com.zenretra.common.net.HttpClient;
import com.zenretra.common.crypto.CipherConfig;
import com.zenretra.common.crypto.CipherUtil;
import com.zenretra.common.util.ExposureTask;
import com.zenretra.common.util.MessageFactory;
import com.zenretra.common.util.SdkVersion;
import com.zenretra.common.util.SpUtil;
import com.zenretra.hads.constant.HadsConstants;
import com.zenretra.hads.ad.splash.HadsAdListener;
import com.zenretra.hads.ad.splash.HadsSplashAd;
import com.zenretra.hads.net.request.ReportRequest;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;

/**
 * Takes configReady, adConfigs, globalListener, oppoSdkReady, ttSdkReady and cacheAd from
 * GlobalConfig. The two SDK-ready flags are written here when an SDK reports that init succeeded,
 * and they are checked before any init is started again.
 */
public final class SplashAdController extends GlobalConfig {

    /**
     * Legacy-API splash for the NOFILL and SUBAD types. loadBaiduLegacyAd builds it by reflection
     * with splashContainer as its parent, and displayAd calls show() on it.
     */
    public SplashAd baiduSplashAd;
    /**
     * Newer-API splash for the NOFILL and SUBAD types. It is loaded without being shown, and
     * displayAd later calls show(splashContainer) on it.
     */
    public com.baidu.mobads.sdk.api.SplashAd baiduSdkSplashAd;
    /**
     * Legacy-API splash for the FIRSTAD type, built and shown the same way as baiduSplashAd.
     */
    public SplashAd baiduSplashAdLegacy;
    /**
     * Newer-API splash for the FIRSTAD type, loaded and shown the same way as baiduSdkSplashAd.
     */
    public com.baidu.mobads.sdk.api.SplashAd baiduSdkSplashAdFirst;
    /**
     * Set by a successful qa_ks load. showKsAd reports "SplashScreenAd is null" if it is still
     * unset when display is requested.
     */
    public KsSplashScreenAd ksSplashScreenAd;
    /**
     * Set true in the matching load-success callback, next to the state change that arbitration
     * actually reads.
     */
    public boolean ksLoaded = false;
    public boolean bdLoaded = false;

    /**
     * Built in loadHadsAd with splashContainer, the AdConfig and the timeout. displayAd calls
     * show() on it once the ad is chosen.
     */
    public HadsSplashAd hadsSplashAd;
    /**
     * Set true when the qa_hads load succeeds, before any display decision is made.
     */
    public boolean hadsShown = false;

    /**
     * qa_gdt instance for the NOFILL and SUBAD types. It is fetched with fetchAdOnly and shown by
     * displayAd.
     */
    public SplashAD gdtSplashAd;
    /**
     * qa_gdt instance for the FIRSTAD type, fetched and shown the same way as gdtSplashAd.
     */
    public SplashAD gdtPreloadAd;
    public boolean gdtLoaded = false;

    /**
     * Created by loadOppoAd, which dispatchAd calls only when preloadMode is false.
     */
    public com.oppo.mobad.api.ad.SplashAd oppoSplashAd;
    /**
     * Set in preload mode once the qa_oppo SDK is initialized, together with splashShown and
     * onAdLoaded.
     */
    public boolean oppoInitialized = false;

    /**
     * Holds the loaded qa_tt ad from onSplashAdLoad until showTtSplash adds its splash view to the
     * container.
     */
    private TTSplashAd ttSplashAd;
    public boolean ttLoaded = false;

    /**
     * Weak, so that the controller does not keep the Activity alive. Any get() can return null
     * once the Activity is collected. Loaders that need an Activity cast the result, and that cast
     * throws if the caller passed some other Context.
     */
    public WeakReference<Context> contextRef;
    /**
     * Host view passed to showAd. The constructor always sets it to null, so size lookups fall
     * back to the screen until showAd runs.
     */
    public ViewGroup adContainer;
    /**
     * Receives every outcome. destroy sets it to null, and the callbacks check it before use, so
     * SDK events that arrive later change state but tell no one.
     */
    public SplashEventListener listener;
    private String adId;
    /**
     * Load timeout in ms. The qa_bd loaders change values outside 3000..5000 to 4200, and the
     * qa_gdt loader changes them to 0. Both write the result back into this shared field, so
     * whichever loader runs first changes what the next one receives.
     */
    private long timeout;
    /**
     * The one view every network renders into. showAd moves it into the host container, and
     * destroy takes it out again.
     */
    public SplashContainer splashContainer;

    /**
     * AdConfig stored under the key adId + "_splash". When its needsFallback() is true, its
     * outcome is tracked in primaryState and a backup is raced against it.
     */
    public AdConfig currentAd;
    /**
     * First non-null entry of currentAd.backupAds. It stays null when the primary needs no backup.
     */
    private AdConfig fallbackAd = null;
    /**
     * Ad that arbitration chose while in preload mode. showAd falls back to currentAd while this
     * is still null, which is the case on the NOFILL path.
     */
    public AdConfig pendingAd = null;
    /**
     * Always true after construction. A finished load therefore only marks the winner and calls
     * onAdLoaded, and showAd does the display.
     */
    public boolean preloadMode = false;
    /**
     * Outcome of the ad whose needsFallback() is true: -1 pending, 1 loaded, 0 failed.
     */
    private int primaryState = -1;
    /**
     * Outcome of any ad whose needsFallback() is false, using the same three values.
     */
    private int secondaryState = -1;
    /**
     * Set once message 293 has produced a decision. After that, further 293 messages are only
     * counted.
     */
    private boolean requestTimedOut = false;
    /**
     * Lets startAdLoad run only once, even though the config ready call, the config failure call
     * and the one-second timer can each trigger it.
     */
    private boolean loadStarted = false;
    /**
     * Construction time, used by startAdLoad to measure how long it has waited for config.
     */
    private long startTime = 0L;
    private boolean loadFinished = false;
    /**
     * Set true in the constructor, which stops dispatchAd from attaching the container itself.
     */
    public boolean skipViewEnabled = false;
    /**
     * Counts every 293 message from both the primary and the backup; the count is only consulted
     * after a decision.
     */
    private int messageCount = 0;
    /**
     * Set whenever an ad is accepted for display, either directly on the NOFILL path or by
     * arbitration.
     */
    private boolean splashShown = false;
    /**
     * Skip label built on first need for qa_gdt and qa_ks. qa_gdt updates it from SDK ticks, and
     * qa_ks updates it through handler message 1.
     */
    private TextView skipCountdownView;
    /**
     * Hand animation of the qa_gdt guide overlay. It is stopped on dismissal and on no-ad.
     */
    private GuideAnimator.FrameAnimator handAnimator;
    /**
     * Created by prepareAd when the ad has a clickTrackUrl. Most click callbacks call report() on
     * it after sending their click URLs.
     */
    private ClickTracker trackingHelper;

    /**
     * Always starts in preload mode with no host view, records the start time and sends a state-8
     * report. If the shared config is ready it loads at once. Otherwise it replaces globalListener
     * so that a ready or failed config both start the load, and it also schedules a one-second
     * backstop. loadStarted keeps these three paths from loading twice.
     */
    private SplashAdController(final Context context, String adId, SplashEventListener listener, long timeout) {
        this.contextRef = new WeakReference<>(context);
        this.adContainer = null;
        this.listener = listener;
        this.adId = adId;
        this.preloadMode = true;
        this.timeout = timeout;
        this.skipViewEnabled = true;
        this.splashContainer = new SplashContainer(context);
        this.startTime = System.currentTimeMillis();
        reportFailure(8);
        if (configReady) {
            startAdLoad();
        } else {
            globalListener = new BaseSplashAdListener() {
                @Override
                public final void onReady() {
                    startAdLoad();
                }

                @Override
                public final void onFailed() {
                    startAdLoad();
                }
            };
            // Backstop for when no config callback arrives. At about the one-second mark
            // startAdLoad either gives up with error 1001 or retries from the cached settings,
            // depending on whether more than 1000 ms have passed.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public final void run() {
                    startAdLoad();
                }
            }, 1000L);
        }
    }

    /**
     * Public entry point. The byte flag is ignored, and every argument goes to the private
     * constructor.
     */
    public SplashAdController(Context context, String adId, SplashEventListener listener, long timeout, byte flag) {
        this(context, adId, listener, timeout);
    }

    /**
     * Finds the slot's AdConfig, picks a backup if it needs one, and hands it to prepareAd.
     * Without a loaded config it makes one retry from the encrypted settings cached under
     * "setting_info", timed against the one-second mark after construction. Every failure both
     * notifies the listener and sends a state-7 report.
     */
    private void startAdLoad() {
        if (loadStarted) {
            return;
        }
        loadStarted = true;
        // A missing slot key makes get() return null, so the .config access throws. That lands in
        // the catch as error 1000.
        if (adConfigs != null && adConfigs.size() > 0) {
            try {
                currentAd = adConfigs.get(adId + "_splash").config;
                // The backup is chosen before prepareAd, so each loader can start it right after
                // its own primary request.
                if (currentAd.needsFallback()) {
                    selectFallbackAd(currentAd);
                }
                prepareAd(currentAd);
                return;
            } catch (Throwable e) {
                if (listener != null) {
                    listener.onAdError("Request error 1000");
                }
                reportFailure(7);
                return;
            }
        }
        // Config not ready yet: retry from the cached settings within the first second
        final Long elapsed = System.currentTimeMillis() - startTime;
        // Gives up with error 1001 when elapsed is negative, as after a clock change, or when more
        // than one second has been spent waiting.
        if (elapsed < 0 || elapsed > 1000) {
            if (listener != null) {
                listener.onAdError("Request error 1001");
            }
            reportFailure(7);
            return;
        }
        // With more than 200 ms left, waits until the one-second mark: an elapsed of 300 gives a
        // 700 ms delay. Otherwise it waits a fixed 200 ms: an elapsed of 900 still waits 200 and
        // reads the cache at about 1100 ms.
        if (1000 - elapsed > 200) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public final void run() {
                    Context context = contextRef.get();
                    try {
                        // The cached config is encrypted with CipherConfig.key. Any read, decrypt
                        // or parse failure is swallowed and leaves adConfigs as it was.
                        String encryptedConfig = (String) SpUtil.get(context, "setting_info", "");
                        if (!TextUtils.isEmpty(encryptedConfig)) {
                            String plain = CipherUtil.decrypt(encryptedConfig, CipherConfig.key);
                            HashMap<String, AdItem> configs = AdConfigManager.parse(plain);
                            // Only a non-empty parse result replaces the shared adConfigs, so an
                            // empty or broken cache cannot wipe a config that arrived meanwhile.
                            if (configs != null && configs.size() > 0) {
                                adConfigs = configs;
                            }
                        }
                    } catch (Exception e) {
                    }
                    // Still no config after the cache read, so the load ends with error 10011.
                    if (adConfigs == null || adConfigs.size() <= 0) {
                        if (listener != null) {
                            listener.onAdError("Request error 10011");
                        }
                        reportFailure(7);
                        return;
                    }
                    try {
                        currentAd = adConfigs.get(adId + "_splash").config;
                        if (currentAd.needsFallback()) {
                            selectFallbackAd(currentAd);
                        }
                        prepareAd(currentAd);
                    } catch (Throwable e) {
                        if (listener != null) {
                            listener.onAdError("Request error 10000");
                        }
                        reportFailure(7);
                    }
                }
            }, 1000 - elapsed);
            return;
        }
        // Same cache retry as above, run 200 ms from now because less than 200 ms remained before
        // the one-second mark.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public final void run() {
                Context context = contextRef.get();
                try {
                    String encryptedConfig = (String) SpUtil.get(context, "setting_info", "");
                    if (!TextUtils.isEmpty(encryptedConfig)) {
                        String plain = CipherUtil.decrypt(encryptedConfig, CipherConfig.key);
                        HashMap<String, AdItem> configs = AdConfigManager.parse(plain);
                        if (configs != null && configs.size() > 0) {
                            adConfigs = configs;
                        }
                    }
                } catch (Exception e) {
                }
                if (adConfigs == null || adConfigs.size() <= 0) {
                    if (listener != null) {
                        listener.onAdError("Request error 10011");
                    }
                    reportFailure(7);
                    return;
                }
                try {
                    currentAd = adConfigs.get(adId + "_splash").config;
                    if (currentAd.needsFallback()) {
                        selectFallbackAd(currentAd);
                    }
                    prepareAd(currentAd);
                } catch (Throwable e) {
                    if (listener != null) {
                        listener.onAdError("Request error 10000");
                    }
                    reportFailure(7);
                }
            }
        }, 200L);
    }

    /**
     * Passes the ad to the inherited cacheAd together with this controller and the listener. Then
     * it builds a ClickTracker when clickTrackUrl is set. A null ad gives error 1002 and nothing
     * else.
     */
    private void prepareAd(AdConfig ad) {
        if (ad != null) {
            cacheAd(this, ad.cacheKey, "_splash", listener);
            if (!TextUtils.isEmpty(ad.clickTrackUrl)) {
                String trackUrl = ad.clickTrackUrl;
                trackingHelper = new ClickTracker(this.contextRef.get(), trackUrl, adId);
                return;
            }
            return;
        }
        if (listener != null) {
            listener.onAdError("Request error 1002");
        }
    }

    /**
     * Starts the load for currentAd according to its dspType string. Unknown types give error
     * 1004, and a null currentAd gives 1003. The container-attach block runs only if adContainer
     * was set and skipViewEnabled was cleared, which never happens in the constructor's flow.
     */
    @Override
    public final void dispatchAd() {
        if (this.adContainer != null && !this.skipViewEnabled) {
            try {
                // If attaching fails, the error goes to the server and the listener and no load
                // starts.
                this.splashContainer.setAdInfo(this.currentAd.exposureUrl, this.currentAd.landingUrl, this.currentAd.dspType);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                if (this.splashContainer != null) {
                    // Detaches the container from any earlier parent first, because addView throws
                    // for a view that already has one.
                    this.splashContainer.removeAllViews();
                    if (this.splashContainer.getParent() != null) {
                        ((ViewGroup) this.splashContainer.getParent()).removeView(this.splashContainer);
                    }
                    this.adContainer.addView(this.splashContainer, layoutParams);
                }
            } catch (Exception e) {
                reportAdError(this.currentAd, "1019 catch", e.toString());
                if (this.listener != null) {
                    this.listener.onAdError("add view error");
                    return;
                }
                return;
            }
        }
        if (this.currentAd == null) {
            if (this.listener != null) {
                this.listener.onAdError("Request error 1003");
            }
        } else {
            if (this.currentAd.dspType.equals("qa_hads")) {
                loadHadsAd(this.currentAd);
            } else if (this.currentAd.dspType.equals("qa_gdt")) {
                initGdtAndLoad(this.currentAd);
            } else if (this.currentAd.dspType.equals("qa_oppo")) {
                // The qa_oppo SDK is initialized once, guarded by oppoSdkReady. When init succeeds
                // in preload mode, it only marks the ad loaded and calls onAdLoaded; outside
                // preload mode it goes on to loadOppoAd.
                if (!oppoSdkReady) {
                    try {
                        MobAdManager.getInstance().init(this.contextRef.get(), this.currentAd.appId, new IInitListener() {
                            @Override
                            public final void onSuccess() {
                                oppoSdkReady = true;
                                if (preloadMode) {
                                    oppoInitialized = true;
                                    splashShown = true;
                                    if (listener != null) {
                                        listener.onAdLoaded();
                                    }
                                } else {
                                    loadOppoAd(currentAd);
                                }
                            }

                            @Override
                            public final void onFailed(String error) {
                                if (listener != null) {
                                    listener.onAdError("oppo no init");
                                }
                            }
                        });
                        // Returns here so that the preload split below waits for the init
                        // callback.
                        return;
                    } catch (Throwable e) {
                        e.printStackTrace();
                        return;
                    }
                }
                // SDK already initialized: the same preload split runs without waiting.
                if (!preloadMode) {
                    loadOppoAd(this.currentAd);
                } else {
                    oppoInitialized = true;
                    splashShown = true;
                    if (this.listener != null) {
                        this.listener.onAdLoaded();
                    }
                }
            } else if (this.currentAd.dspType.equals("qa_bd")) {
                loadBaiduAd(this.currentAd);
            } else if (this.currentAd.dspType.equals("qa_ks")) {
                loadKsAd(this.currentAd);
            } else if (this.currentAd.dspType.equals("qa_tt")) {
                loadTtAd(this.currentAd);
            } else if (this.listener != null) {
                this.listener.onAdError("Request error 1004");
            }
        }
    }

    /**
     * Starts qa_tt SDK init if it has not succeeded yet, then sends the request at once without
     * waiting for the init callback. ttSdkReady only tells later calls to skip init. A throw here
     * gives error 1009 and skips both the request and any backup.
     */
    private void loadTtAd(AdConfig ad) {
        try {
            if (!ttSdkReady) {
                TTAdSdk.init(this.contextRef.get(),
                        new TTAdConfig.Builder().appId(ad.appId).useTextureView(false).allowShowNotify(true)
                                .supportMultiProcess(false).build(),
                        new TTAdSdk.InitCallback() {
                            @Override
                            public final void success() {
                                ttSdkReady = true;
                            }

                            @Override
                            public final void fail(int code, String msg) {
                                ttSdkReady = false;
                            }
                        });
            }
            requestTtSplash(ad);
        } catch (Throwable e) {
            if (listener != null) {
                listener.onAdError("Request error 1009" + e.getMessage());
            }
        }
    }

    /**
     * Requests a qa_tt splash sized to the host view, then sends the request-tracking URLs. For a
     * primary ad it also starts the backup load, so both loads run side by side.
     */
    private void requestTtSplash(final AdConfig ad) {
        try {
            int width, height;
            // Size chain: container size, else screen size, else 1080x1920. With no container, as
            // in preload, the screen size is used. If either side is still 0, both sides are
            // replaced, so 720x0 becomes 1080x1920.
            if (this.adContainer != null) {
                if (this.adContainer.getWidth() != 0) {
                    width = this.adContainer.getWidth();
                } else {
                    width = SdkVersion.getScreenWidth(this.contextRef.get());
                }
                if (this.adContainer.getHeight() != 0) {
                    height = this.adContainer.getHeight();
                } else {
                    height = SdkVersion.getScreenHeight(this.contextRef.get());
                }
            } else {
                width = SdkVersion.getScreenWidth(this.contextRef.get());
                height = SdkVersion.getScreenHeight(this.contextRef.get());
            }
            if (width == 0 || height == 0) {
                width = 1080;
                height = 1920;
            }
            // 3500 is the load timeout given to the SDK call. It is fixed and does not depend on
            // the timeout field.
            TTAdSdk.getAdManager().createAdNative(this.contextRef.get()).loadSplashAd(
                    new AdSlot.Builder().setCodeId(ad.slotId).setImageAcceptedSize(width, height)
                            .build(),
                    new TTAdNative.SplashAdListener() {
                        // SDK errors and timeouts are reported to the server and then routed
                        // through onLoadFailed, so they take part in arbitration like any other
                        // failure.
                        @Override
                        public final void onError(int code, String msg) {
                            reportAdError(ad, String.valueOf(code), msg);
                            onLoadFailed(ad, code + "&&" + msg);
                        }

                        @Override
                        public final void onTimeout() {
                            reportAdError(ad, "1011", "tt load timeOut");
                            onLoadFailed(ad, "1011, tt load timeOut");
                        }

                        @Override
                        public final void onSplashAdLoad(TTSplashAd splashAd) {
                            // Loaded and present URLs are both sent when the load returns, before
                            // the null-view check.
                            sendTrackingUrls(ad.loadedUrls);
                            sendTrackingUrls(ad.presentUrls);
                            if (splashAd == null || splashAd.getSplashView() == null) {
                                reportAdError(ad, "1012", "tt view is null");
                                onLoadFailed(ad, "Request error 1012");
                            } else {
                                ttSplashAd = null;
                                ttSplashAd = splashAd;
                                ttLoaded = true;
                                // A NOFILL ad skips arbitration: it reports loaded at once, and
                                // would display right away if preload mode were off. Every other
                                // type records its outcome in the slot that needsFallback()
                                // selects and lets message 293 decide.
                                if (ad.adTypeCode == AdConfig.AdType.NOFILL.code) {
                                    splashShown = true;
                                    if (listener != null) {
                                        listener.onAdLoaded();
                                    }
                                    if (!preloadMode) {
                                        displayAd(ad);
                                    }
                                } else {
                                    if (ad.needsFallback()) {
                                        primaryState = 1;
                                    } else {
                                        secondaryState = 1;
                                    }
                                    handler.sendEmptyMessage(293);
                                }
                            }
                        }
                    }, 3500);
            // Request URLs go out only after the request has been issued. If building the request
            // throws, they are not sent, and the failure goes through onLoadFailed as code 1010.
            sendTrackingUrls(ad.requestUrls);
        } catch (Throwable e) {
            reportAdError(ad, "1010 catch", e.toString());
            onLoadFailed(ad, "1010, tt splash error");
        }
        // The backup starts whether or not the primary request threw, and message 293 later
        // settles which of the two wins.
        if (ad.needsFallback()) {
            loadFallbackAd();
        }
    }

    /**
     * Adds the loaded qa_tt view to the container and hooks up its interaction events. The
     * one-element array lets the anonymous listener change the exposure flag. As a result,
     * onAdShow and the exposure URLs fire once, until a skip or time-over resets the flag.
     */
    public final void showTtSplash(final AdConfig ad) {
        final boolean[] showFlag = {false};
        try {
            final View bannerView = ttSplashAd.getSplashView();
            if (bannerView != null) {
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                splashContainer.addView(bannerView, layoutParams);
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public final void onAdClicked(View view, int type) {
                        if (listener != null) {
                            listener.onAdClick();
                        }
                        if (splashContainer != null) {
                            try {
                                // Each click URL gets &bt=1 or &bt=0 from splashContainer.btFlag,
                                // so "u?x=1" becomes "u?x=1&bt=1". Errors while building or
                                // sending are ignored, and clickEnabled is cleared on the
                                // container afterwards either way.
                                ArrayList<String> clickList = new ArrayList<>();
                                for (int i = 0; i < ad.clickUrls.size(); i++) {
                                    clickList.add(ad.clickUrls.get(i) + "&bt=" + (splashContainer.btFlag ? 1 : 0));
                                }
                                sendTrackingUrls(clickList);
                            } catch (Throwable th) {
                            }
                            splashContainer.clickEnabled = false;
                        }
                    }

                    @Override
                    public final void onAdShow(View view, int type) {
                        if (!showFlag[0]) {
                            showFlag[0] = true;
                            if (listener != null) {
                                listener.onAdShow();
                            }
                            sendTrackingUrls(ad.exposureUrls);
                        }
                    }

                    @Override
                    public final void onAdSkip() {
                        showFlag[0] = false;
                        if (listener != null) {
                            listener.onAdClose();
                        }
                    }

                    @Override
                    public final void onAdTimeOver() {
                        showFlag[0] = false;
                        if (listener != null) {
                            listener.onAdClose();
                        }
                    }
                });
                return;
            }
            // A missing splash view gives error 1013. Any throw, including one from an unset
            // ttSplashAd, gives error 1014 and a server report.
            if (listener != null) {
                listener.onAdError("Request error 1013");
            }
        } catch (Throwable e) {
            reportAdError(ad, "1014", e.getMessage());
            if (listener != null) {
                listener.onAdError("Request error 1014 " + e.getMessage());
            }
        }
    }

    /**
     * Initializes the qa_ks SDK with the ad's appId. A throw counts the same as init returning
     * false, and requestKsSplash then reports "ks init error".
     */
    private void loadKsAd(final AdConfig ad) {
        boolean ksInitedV2 = false;
        try {
            SdkConfig sdkConfig = new SdkConfig.Builder().appId(ad.appId).showNotification(true).build();
            ksInitedV2 = KsAdSDK.init(this.contextRef.get(), sdkConfig);
        } catch (Throwable th) {
        }
        requestKsSplash(ksInitedV2, ad);
    }

    /**
     * Requests a qa_ks splash for the slot, with slotId parsed as a long. A non-numeric slotId
     * throws into the 1018 catch. A successful load follows the same NOFILL-or-arbitration split
     * as the qa_tt loader.
     */
    private void requestKsSplash(boolean ksInitedV2, final AdConfig ad) {
        if (ksInitedV2) {
            try {
                KsScene scene = new KsScene.Builder(Long.parseLong(ad.slotId)).build();
                KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
                    @Override
                    public final void onError(int code, String msg) {
                        reportAdError(ad, String.valueOf(code), msg);
                        // Load errors are reported to the server and then routed through
                        // onLoadFailed, like the other networks.
                        onLoadFailed(ad, code + "&&" + msg);
                    }

                    @Override
                    public final void onRequestResult(int adNumber) {
                    }

                    @Override
                    public final void onSplashScreenAdLoad(KsSplashScreenAd splashScreenAd) {
                        sendTrackingUrls(ad.loadedUrls);
                        ksSplashScreenAd = splashScreenAd;
                        ksLoaded = true;
                        if (ad.adTypeCode == AdConfig.AdType.NOFILL.code) {
                            splashShown = true;
                            if (listener != null) {
                                listener.onAdLoaded();
                            }
                            if (!preloadMode) {
                                displayAd(ad);
                            }
                            return;
                        }
                        if (ad.needsFallback()) {
                            primaryState = 1;
                        } else {
                            secondaryState = 1;
                        }
                        handler.sendEmptyMessage(293);
                    }
                });
                sendTrackingUrls(ad.requestUrls);
            } catch (Throwable e) {
                reportAdError(ad, "1018 catch", e.toString());
                onLoadFailed(ad, "ks splash error");
            }
        } else {
            reportAdError(ad, "ks error", "ks sdk init error");
            onLoadFailed(ad, "ks init error");
        }
        // As with qa_tt, a primary starts its backup after its own request, whatever the request's
        // result.
        if (ad.needsFallback()) {
            loadFallbackAd();
        }
    }

    /**
     * Uses the newer qa_bd API when its config class is on the classpath, and the legacy
     * reflective path otherwise. displayAd repeats the same check, so it shows the instance that
     * was actually built.
     */
    private void loadBaiduAd(AdConfig ad) {
        if (isBaiduSdkAvailable()) {
            loadBaiduSdkAd(ad);
        } else {
            loadBaiduLegacyAd(ad);
        }
    }

    /**
     * Looks up BDAdConfig by name. Any throw, such as ClassNotFoundException or a linkage error,
     * means the newer API is absent.
     */
    public static boolean isBaiduSdkAvailable() {
        try {
            return Class.forName("com.baidu.mobads.sdk.api.BDAdConfig") != null;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Initializes the newer qa_bd SDK, sets its device ID, location, storage and app list
     * permission switches to true, and loads a splash without showing it. Load success, failure,
     * presentation, click and dismissal come back through splashListener.
     */
    private void loadBaiduSdkAd(final AdConfig ad) {
        try {
            new BDAdConfig.Builder().setAppsid(ad.appId).build(this.contextRef.get()).init();
            MobadsPermissionSettings.setPermissionReadDeviceID(true);
            MobadsPermissionSettings.setPermissionLocation(true);
            MobadsPermissionSettings.setPermissionStorage(true);
            MobadsPermissionSettings.setPermissionAppList(true);
            SplashInteractionListener splashListener = new SplashInteractionListener() {
                @Override
                public final void onAdDismissed() {
                    if (listener != null) {
                        listener.onAdClose();
                    }
                }

                @Override
                public final void onAdFailed(String reason) {
                    // Load failures, including those after a timeout, go through onLoadFailed, so
                    // they count in arbitration.
                    onLoadFailed(ad, reason);
                }

                @Override
                public final void onAdPresent() {
                    // Presentation sends both the present and the exposure URLs and tells the
                    // listener the ad is showing.
                    if (listener != null) {
                        listener.onAdShow();
                    }
                    sendTrackingUrls(ad.presentUrls);
                    sendTrackingUrls(ad.exposureUrls);
                }

                @Override
                public final void onAdClick() {
                    if (listener != null) {
                        listener.onAdClick();
                    }
                    if (splashContainer != null) {
                        try {
                            ArrayList<String> urls = new ArrayList<>();
                            for (int i = 0; i < ad.clickUrls.size(); i++) {
                                urls.add(ad.clickUrls.get(i) + "&bt=" + (splashContainer.btFlag ? 1 : 0));
                            }
                            sendTrackingUrls(urls);
                        } catch (Throwable th) {
                        }
                        splashContainer.clickEnabled = false;
                    }
                    if (trackingHelper != null) {
                        trackingHelper.report();
                    }
                }

                @Override
                public final void onAdCacheFailed() {
                }

                @Override
                public final void onAdCacheSuccess() {
                }

                // Success follows the shared rule: NOFILL reports loaded at once, and other types
                // set their state slot and post 293.
                @Override
                public final void onADLoaded() {
                    bdLoaded = true;
                    sendTrackingUrls(ad.loadedUrls);
                    if (ad.adTypeCode == AdConfig.AdType.NOFILL.code) {
                        splashShown = true;
                        if (listener != null) {
                            listener.onAdLoaded();
                        }
                        if (!preloadMode) {
                            displayAd(ad);
                        }
                        return;
                    }
                    if (ad.needsFallback()) {
                        primaryState = 1;
                    } else {
                        secondaryState = 1;
                    }
                    handler.sendEmptyMessage(293);
                }

                @Override
                public final void onLpClosed() {
                }
            };
            // Clamps the timeout: 2000 or 6000 both become 4200, while 3000..5000 pass unchanged.
            // The result is written back to the field.
            if (timeout < 3000 || timeout > 5000) {
                timeout = 4200L;
            }
            RequestParameters.Builder builder = new RequestParameters.Builder();
            // Extras are string pairs, so the timeout is sent as text, for example "4200".
            builder.addExtra("timeout", "" + timeout);
            builder.addExtra("fetchAd", "false");
            builder.addExtra("displayDownloadInfo", "true");
            // A regionClickType of 1 adds the region_click and use_dialog_frame extras; other
            // values add neither.
            if (ad.regionClickType == 1) {
                builder.addExtra("region_click", "true");
                builder.addExtra("use_dialog_frame", "true");
            }
            // NOFILL and SUBAD share one instance field, and FIRSTAD uses another. Any other type
            // builds nothing but still sends the request URLs below.
            if (ad.adTypeCode == AdConfig.AdType.NOFILL.code || ad.adTypeCode == AdConfig.AdType.SUBAD.code) {
                baiduSdkSplashAd = new com.baidu.mobads.sdk.api.SplashAd(this.contextRef.get(),
                        ad.slotId, builder.build(), splashListener);
                baiduSdkSplashAd.load();
            } else if (ad.adTypeCode == AdConfig.AdType.FIRSTAD.code) {
                baiduSdkSplashAdFirst = new com.baidu.mobads.sdk.api.SplashAd(this.contextRef.get(),
                        ad.slotId, builder.build(), splashListener);
                baiduSdkSplashAdFirst.load();
            }
            sendTrackingUrls(ad.requestUrls);
        } catch (Throwable e) {
            reportAdError(ad, "1202 catch", e.toString());
            onLoadFailed(ad, "Request error 1202");
        }
        if (ad.needsFallback()) {
            loadFallbackAd();
        }
    }

    /**
     * Legacy qa_bd path. It sets the app SID, builds a listener with the same load and click
     * handling as the newer path, then constructs the splash by reflection with splashContainer as
     * its parent view.
     */
    private void loadBaiduLegacyAd(final AdConfig ad) {
        try {
            AdView.setAppSid(this.contextRef.get(), ad.appId);
            com.baidu.mobad.feeds.RequestParameters reqParams = new com.baidu.mobad.feeds.RequestParameters.Builder()
                    .build();
            SplashLpCloseListener legacyListener = new SplashLpCloseListener() {
                public final void onADLoaded() {
                    bdLoaded = true;
                    sendTrackingUrls(ad.loadedUrls);
                    if (ad.adTypeCode == AdConfig.AdType.NOFILL.code) {
                        splashShown = true;
                        if (listener != null) {
                            listener.onAdLoaded();
                        }
                        if (!preloadMode) {
                            displayAd(ad);
                        }
                        return;
                    }
                    if (ad.needsFallback()) {
                        primaryState = 1;
                    } else {
                        secondaryState = 1;
                    }
                    handler.sendEmptyMessage(293);
                }

                public final void onAdPresent() {
                    if (listener != null) {
                        listener.onAdShow();
                    }
                    sendTrackingUrls(ad.presentUrls);
                    sendTrackingUrls(ad.exposureUrls);
                }

                public final void onLpClosed() {
                }

                public final void onAdDismissed() {
                    if (listener != null) {
                        listener.onAdClose();
                    }
                }

                public final void onAdFailed(String reason) {
                    onLoadFailed(ad, reason);
                }

                // This legacy click handler clears clickEnabled before building the click URLs.
                // The newer path clears it after sending them.
                public final void onAdClick() {
                    if (listener != null) {
                        listener.onAdClick();
                    }
                    if (splashContainer != null) {
                        splashContainer.clickEnabled = false;
                        try {
                            ArrayList<String> urls = new ArrayList<>();
                            for (int i = 0; i < ad.clickUrls.size(); i++) {
                                urls.add(ad.clickUrls.get(i) + "&bt=" + (splashContainer.btFlag ? 1 : 0));
                            }
                            sendTrackingUrls(urls);
                        } catch (Throwable th) {
                        }
                    }
                    if (trackingHelper != null) {
                        trackingHelper.report();
                    }
                }
            };
            if (timeout < 3000 || timeout > 5000) {
                timeout = 4200L;
            }
            // Constructor signature differs between SDK versions, so it is resolved reflectively
            if (ad.adTypeCode == AdConfig.AdType.NOFILL.code || ad.adTypeCode == AdConfig.AdType.SUBAD.code) {
                // Versions above 8.8361 take a ninth boolean argument. Both forms pass true for
                // the fifth argument and false for each trailing boolean.
                if (AdSettings.getSDKVersion() > 8.8361) {
                    Class<?>[] paramTypes = {android.content.Context.class, android.view.ViewGroup.class,
                            SplashAdListener.class, String.class, Boolean.TYPE,
                            com.baidu.mobad.feeds.RequestParameters.class, Integer.TYPE, Boolean.TYPE, Boolean.TYPE};
                    baiduSplashAd = (SplashAd) Class.forName("com.baidu.mobads.SplashAd")
                            .getConstructor(paramTypes)
                            .newInstance(this.contextRef.get(), this.splashContainer, legacyListener, ad.slotId, true, reqParams,
                                    (int) timeout, false, false);
                } else {
                    Class<?>[] paramTypes = {Context.class, ViewGroup.class, SplashAdListener.class, String.class,
                            Boolean.TYPE, com.baidu.mobad.feeds.RequestParameters.class, Integer.TYPE,
                            Boolean.TYPE};
                    baiduSplashAd = (SplashAd) Class.forName("com.baidu.mobads.SplashAd")
                            .getConstructor(paramTypes)
                            .newInstance(this.contextRef.get(), this.splashContainer, legacyListener, ad.slotId, true, reqParams,
                                    (int) timeout, false);
                }
                // load() only fetches the ad. The ad is shown later, when displayAd calls show().
                baiduSplashAd.load();
            } else if (ad.adTypeCode == AdConfig.AdType.FIRSTAD.code) {
                if (AdSettings.getSDKVersion() > 8.8361) {
                    Class<?>[] paramTypes = {android.content.Context.class, android.view.ViewGroup.class,
                            SplashAdListener.class, String.class, Boolean.TYPE,
                            com.baidu.mobad.feeds.RequestParameters.class, Integer.TYPE, Boolean.TYPE, Boolean.TYPE};
                    baiduSplashAdLegacy = (SplashAd) Class.forName("com.baidu.mobads.SplashAd")
                            .getConstructor(paramTypes).newInstance(
                                    this.contextRef.get(), this.splashContainer, legacyListener, ad.slotId, true, reqParams,
                                    (int) timeout, false, false);
                } else {
                    Class<?>[] paramTypes = {Context.class, ViewGroup.class, SplashAdListener.class, String.class,
                            Boolean.TYPE, com.baidu.mobad.feeds.RequestParameters.class, Integer.TYPE,
                            Boolean.TYPE};
                    baiduSplashAdLegacy = (SplashAd) Class.forName("com.baidu.mobads.SplashAd")
                            .getConstructor(paramTypes).newInstance(
                                    this.contextRef.get(), this.splashContainer, legacyListener, ad.slotId, true, reqParams,
                                    (int) timeout, false);
                }
                baiduSplashAdLegacy.load();
            }
            sendTrackingUrls(ad.requestUrls);
        } catch (Throwable e) {
            reportAdError(ad, "1201 catch", e.toString());
            onLoadFailed(ad, "Request error 1201");
        }
        if (ad.needsFallback()) {
            loadFallbackAd();
        }
    }

    /**
     * Creates the qa_oppo splash for the current Activity; if the context is not an Activity, the
     * cast throws and the result is error 1005. Unlike the other loaders, its failures go straight
     * to the listener rather than through arbitration, and it starts no backup.
     */
    public final void loadOppoAd(final AdConfig ad) {
        try {
            SplashAdParams params = new SplashAdParams.Builder().setFetchTimeout(this.timeout).setShowPreLoadPage(false).build();
            ISplashAdListener splashListener = new ISplashAdListener() {
                @Override
                public final void onAdShow() {
                    if (listener != null) {
                        // In preload mode, loaded was already announced at init, so only onAdShow
                        // fires. Otherwise this first show also serves as the loaded event.
                        if (preloadMode) {
                            listener.onAdShow();
                        } else {
                            splashShown = true;
                            listener.onAdLoaded();
                            listener.onAdShow();
                        }
                    }
                    // The loaded, present and exposure URLs are all sent when the ad shows,
                    // because the load and the show happen together here.
                    sendTrackingUrls(ad.loadedUrls);
                    sendTrackingUrls(ad.presentUrls);
                    sendTrackingUrls(ad.exposureUrls);
                }

                @Override
                public final void onAdFailed(String error) {
                    reportAdError(ad, "oppo adFailed", error);
                    if (listener != null) {
                        listener.onAdError(error);
                    }
                }

                @Override
                public final void onAdDismissed() {
                    if (listener != null) {
                        listener.onAdClose();
                    }
                }

                @Override
                public final void onAdClick() {
                    if (listener != null) {
                        listener.onAdClick();
                    }
                    if (splashContainer != null) {
                        try {
                            ArrayList<String> clickList = new ArrayList<>();
                            for (int i = 0; i < ad.clickUrls.size(); i++) {
                                clickList.add(ad.clickUrls.get(i) + "&bt=" + (splashContainer.btFlag ? 1 : 0));
                            }
                            sendTrackingUrls(clickList);
                        } catch (Throwable th) {
                        }
                        splashContainer.clickEnabled = false;
                    }
                    if (trackingHelper != null) {
                        trackingHelper.report();
                    }
                }
            };
            this.oppoSplashAd = new com.oppo.mobad.api.ad.SplashAd(
                    (Activity) contextRef.get(), ad.slotId, splashListener, params);
            sendTrackingUrls(ad.requestUrls);
        } catch (Throwable e) {
            reportAdError(ad, "1008 catch", e.toString());
            if (listener != null) {
                listener.onAdError("Request error 1005");
            }
        }
    }

    /**
     * Loads a qa_gdt splash with fetchAdOnly, choosing the constructor by integration and SDK
     * version. Load results take the same NOFILL-or-arbitration split as the other loaders, and a
     * primary starts its backup afterwards.
     */
    private void loadGdtAd(final AdConfig ad) {
        try {
            // One skip label is built per controller and reused. It becomes the SDK's custom skip
            // view.
            if (ad.showSkipCountdown && this.skipCountdownView == null) {
                this.skipCountdownView = createSkipCountdownView();
            }
            SplashADListener splashListener = new SplashADListener() {
                @Override
                public final void onADPresent() {
                    if (ad.showSkipCountdown && skipCountdownView != null) {
                        try {
                            splashContainer.addView(skipCountdownView);
                        } catch (Exception ignored) {
                        }
                    }
                    // The skip label is added to the container only when the ad presents, so it
                    // never appears without the ad.
                    sendTrackingUrls(ad.presentUrls);
                }

                @Override
                public final void onADTick(long millis) {
                    if (ad.showSkipCountdown && skipCountdownView != null) {
                        // Remaining milliseconds are rounded to whole seconds: 4600 shows 5, and
                        // 4400 shows 4.
                        skipCountdownView.setText(String.format("跳过 %d", Math.round(millis / 1000f)));
                    }
                }

                @Override
                public final void onADExposure() {
                    // Captures the container now. ExposureTask runs on the main thread 100 ms
                    // later and passes what it finds to the callback.
                    SplashContainer container = splashContainer;
                    SdkVersion.ExposureCallback callback = new SdkVersion.ExposureCallback() {
                        @Override
                        public final void onExposureInfo(ExposureInfo info) {
                            if (info != null) {
                                info.dspType = ad.dspType;
                                if (!info.hasChaInfo) {
                                    // Without app info, overlay a click guide on the splash
                                    if (splashContainer != null && ad.showGuide == 1) {
                                        try {
                                            FrameLayout.LayoutParams guideParams = new FrameLayout.LayoutParams(
                                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                                            // The guide sits centered near the bottom with a 180 px
                                            // margin.
                                            guideParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                                            guideParams.bottomMargin = 180;
                                            // guideType 1 inflates a guide whose hand cycles six
                                            // frames, 150 ms apart. guideType 0 adds a white text
                                            // label with 28 dp by 18 dp padding. Any other value
                                            // adds nothing, and any failure is ignored.
                                            if (ad.guideType == 1) {
                                                View guideView = LayoutInflater.from(contextRef.get()).inflate(
                                                        R.layout.qa_amp_splash_region_view, null);
                                                ImageView handImg = (ImageView) guideView.findViewById(R.id.qa_amp_stand_hand);
                                                guideView.setLayoutParams(guideParams);
                                                splashContainer.setGS(true);
                                                splashContainer.setBtn(ad.guideType);
                                                splashContainer.addView(guideView);
                                                int[] frames = {R.drawable.qa_amp_hand_01, R.drawable.qa_amp_hand_02,
                                                        R.drawable.qa_amp_hand_03, R.drawable.qa_amp_hand_04,
                                                        R.drawable.qa_amp_hand_05, R.drawable.qa_amp_hand_06};
                                                // The animator is kept in handAnimator so that
                                                // dismissal and no-ad can stop it.
                                                handAnimator = GuideAnimator.getInstance().new FrameAnimator(
                                                        handImg, frames);
                                                handAnimator.frameDelay = 150L;
                                                handAnimator.prepare();
                                                handAnimator.start();
                                            } else if (ad.guideType == 0) {
                                                TextView guideText = new TextView(contextRef.get().getApplicationContext());
                                                guideText.setPadding(SdkVersion.dp2px(contextRef.get(), 28.0F),
                                                        SdkVersion.dp2px(contextRef.get(), 18.0F),
                                                        SdkVersion.dp2px(contextRef.get(), 28.0F),
                                                        SdkVersion.dp2px(contextRef.get(), 18.0F));
                                                guideText.setText(HadsConstants.GUIDE_TEXT);
                                                guideText.setTextColor(Color.WHITE);
                                                guideText.setTextSize(18.0F);
                                                guideText.setBackgroundResource(R.drawable.qa_amp_stand_background);
                                                guideText.setLayoutParams(guideParams);
                                                splashContainer.setGS(true);
                                                splashContainer.setBtn(ad.guideType);
                                                splashContainer.addView(guideText);
                                            }
                                        } catch (Exception ignored) {
                                        }
                                    }
                                } else {
                                    // When app info is present, it goes to the container and no
                                    // guide overlay is drawn.
                                    splashContainer.setChaInfo(info);
                                }
                            }
                        }
                    };
                    new Handler(Looper.getMainLooper()).postDelayed(
                            new ExposureTask(container, "第三方应用", callback), 100L);
                    // The listener hears onAdShow at exposure, not at presentation, for this
                    // network.
                    if (listener != null) {
                        listener.onAdShow();
                    }
                    sendTrackingUrls(ad.exposureUrls);
                }

                @Override
                public final void onADClicked() {
                    if (listener != null) {
                        listener.onAdClick();
                    }
                    if (splashContainer != null) {
                        try {
                            ArrayList<String> clickList = new ArrayList<>();
                            for (int i = 0; i < ad.clickUrls.size(); i++) {
                                clickList.add(ad.clickUrls.get(i) + "&bt=" + (splashContainer.btFlag ? 1 : 0));
                            }
                            sendTrackingUrls(clickList);
                        } catch (Throwable th) {
                        }
                        splashContainer.clickEnabled = false;
                    }
                    if (trackingHelper != null) {
                        trackingHelper.report();
                    }
                }

                @Override
                public final void onADLoaded(long expireTimestamp) {
                    sendTrackingUrls(ad.loadedUrls);
                    gdtLoaded = true;
                    try {
                        // When downloadConfirm is 1, the shared confirm listener is set on the
                        // instance that matches the ad type. Failures are ignored so that they
                        // cannot block the load result.
                        if (ad.downloadConfirm == 1) {
                            if (ad.adTypeCode == AdConfig.AdType.NOFILL.code || ad.adTypeCode == AdConfig.AdType.SUBAD.code) {
                                gdtSplashAd.setDownloadConfirmListener(DownloadConfirm.confirmListener);
                            } else if (ad.adTypeCode == AdConfig.AdType.FIRSTAD.code) {
                                gdtPreloadAd.setDownloadConfirmListener(DownloadConfirm.confirmListener);
                            }
                        }
                    } catch (Throwable e) {
                    }
                    if (ad.adTypeCode == AdConfig.AdType.NOFILL.code) {
                        splashShown = true;
                        if (listener != null) {
                            listener.onAdLoaded();
                        }
                        if (!preloadMode) {
                            displayAd(ad);
                        }
                        return;
                    }
                    if (ad.needsFallback()) {
                        primaryState = 1;
                    } else {
                        secondaryState = 1;
                    }
                    handler.sendEmptyMessage(293);
                }

                @Override
                public final void onADDismissed() {
                    if (handAnimator != null) {
                        handAnimator.stop();
                    }
                    if (listener != null) {
                        listener.onAdClose();
                    }
                }

                @Override
                public final void onNoAD(AdError error) {
                    if (handAnimator != null) {
                        handAnimator.stop();
                    }
                    // Stops the guide animation, reports the error code and message, and routes
                    // them through onLoadFailed joined by "&&".
                    reportAdError(ad, "" + error.getErrorCode(), error.getErrorMsg());
                    onLoadFailed(ad, error.getErrorCode() + "&&" + error.getErrorMsg());
                }
            };
            // This clamp differs from the qa_bd one: out-of-range values become 0, not 4200, so
            // 6000 becomes 0. A qa_bd backup that runs later then sees 0 and changes it to 4200.
            if (timeout < 3000 || timeout > 5000) {
                timeout = 0L;
            }
            // Constructor signature differs between SDK versions, so it is resolved reflectively
            if (ad.adTypeCode == AdConfig.AdType.NOFILL.code || ad.adTypeCode == AdConfig.AdType.SUBAD.code) {
                // From integration version 1080 up, initGdtAndLoad has already initialized the
                // SDK, so the constructor takes no appId. SDK 4.27 and up accepts any Context,
                // while older versions need an Activity. Below 1080, the appId is passed to the
                // constructor instead.
                if (SdkVersion.parseVersion(SDKStatus.getIntegrationSDKVersion()) >= 1080) {
                    Class<?>[] paramTypes;
                    if (Double.parseDouble(SDKStatus.getSDKVersion()) >= 4.27) {
                        paramTypes = new Class<?>[]{android.content.Context.class, android.view.View.class,
                                String.class, SplashADListener.class, Integer.TYPE};
                        // With the skip countdown enabled, the label goes in as the custom skip
                        // view; otherwise null is passed.
                        if (ad.showSkipCountdown) {
                            gdtSplashAd = (SplashAD) Class.forName("com.qq.e.ads.splash.SplashAD")
                                    .getConstructor(paramTypes).newInstance(
                                            contextRef.get(), skipCountdownView,
                                            ad.slotId, splashListener, (int) timeout);
                        } else {
                            gdtSplashAd = (SplashAD) Class.forName("com.qq.e.ads.splash.SplashAD")
                                    .getConstructor(paramTypes).newInstance(
                                            contextRef.get(), null, ad.slotId, splashListener, (int) timeout);
                        }
                    } else {
                        paramTypes = new Class<?>[]{android.app.Activity.class, android.view.View.class,
                                String.class, SplashADListener.class, Integer.TYPE};
                        if (ad.showSkipCountdown) {
                            gdtSplashAd = (SplashAD) Class.forName("com.qq.e.ads.splash.SplashAD")
                                    .getConstructor(paramTypes).newInstance(
                                            (Activity) contextRef.get(), skipCountdownView,
                                            ad.slotId, splashListener, (int) timeout);
                        } else {
                            gdtSplashAd = (SplashAD) Class.forName("com.qq.e.ads.splash.SplashAD")
                                    .getConstructor(paramTypes).newInstance(
                                            (Activity) contextRef.get(), null, ad.slotId, splashListener, (int) timeout);
                        }
                    }
                } else {
                    Class<?>[] paramTypes = new Class<?>[]{Activity.class, View.class, String.class,
                            String.class, SplashADListener.class, Integer.TYPE};
                    if (ad.showSkipCountdown) {
                        gdtSplashAd = (SplashAD) Class.forName("com.qq.e.ads.splash.SplashAD")
                                .getConstructor(paramTypes).newInstance((Activity) contextRef.get(), skipCountdownView,
                                        ad.appId, ad.slotId,
                                        splashListener, (int) timeout);
                    } else {
                        gdtSplashAd = (SplashAD) Class.forName("com.qq.e.ads.splash.SplashAD")
                                .getConstructor(paramTypes).newInstance(
                                        (Activity) contextRef.get(), null, ad.appId,
                                        ad.slotId, splashListener, (int) timeout);
                    }
                }
                // fetchAdOnly loads without showing, and displayAd later calls
                // showAd(splashContainer).
                gdtSplashAd.fetchAdOnly();
            } else if (ad.adTypeCode == AdConfig.AdType.FIRSTAD.code) {
                if (SdkVersion.parseVersion(SDKStatus.getIntegrationSDKVersion()) >= 1080) {
                    Class<?>[] paramTypes;
                    if (Double.parseDouble(SDKStatus.getSDKVersion()) >= 4.27) {
                        paramTypes = new Class<?>[]{android.content.Context.class, android.view.View.class,
                                String.class, SplashADListener.class, Integer.TYPE};
                        if (ad.showSkipCountdown) {
                            gdtPreloadAd = (SplashAD) Class.forName("com.qq.e.ads.splash.SplashAD")
                                    .getConstructor(paramTypes).newInstance(
                                            contextRef.get(), skipCountdownView, ad.slotId,
                                            splashListener, (int) timeout);
                        } else {
                            gdtPreloadAd = (SplashAD) Class.forName("com.qq.e.ads.splash.SplashAD")
                                    .getConstructor(paramTypes).newInstance(
                                            contextRef.get(), null, ad.slotId, splashListener, (int) timeout);
                        }
                    } else {
                        paramTypes = new Class<?>[]{Activity.class, View.class, String.class,
                                SplashADListener.class, Integer.TYPE};
                        if (ad.showSkipCountdown) {
                            gdtPreloadAd = (SplashAD) Class.forName("com.qq.e.ads.splash.SplashAD")
                                    .getConstructor(paramTypes).newInstance(
                                            (Activity) contextRef.get(), skipCountdownView,
                                            ad.slotId, splashListener, (int) timeout);
                        } else {
                            gdtPreloadAd = (SplashAD) Class.forName("com.qq.e.ads.splash.SplashAD")
                                    .getConstructor(paramTypes).newInstance(
                                            (Activity) contextRef.get(), null, ad.slotId, splashListener, (int) timeout);
                        }
                    }
                } else {
                    Class<?>[] paramTypes = new Class<?>[]{Activity.class, View.class, String.class,
                            String.class, SplashADListener.class, Integer.TYPE};
                    if (ad.showSkipCountdown) {
                        gdtPreloadAd = (SplashAD) Class.forName("com.qq.e.ads.splash.SplashAD")
                                .getConstructor(paramTypes).newInstance(
                                        (Activity) contextRef.get(), skipCountdownView,
                                        ad.appId, ad.slotId,
                                        splashListener, (int) timeout);
                    } else {
                        gdtPreloadAd = (SplashAD) Class.forName("com.qq.e.ads.splash.SplashAD")
                                .getConstructor(paramTypes).newInstance((Activity) contextRef.get(), null,
                                        ad.appId, ad.slotId,
                                        splashListener, (int) timeout);
                    }
                }
                gdtPreloadAd.fetchAdOnly();
            }
            sendTrackingUrls(ad.requestUrls);
        } catch (Throwable e) {
            reportAdError(ad, "1007 catch", e.toString());
            // Any construction or reflection failure is reported as 1007 and counted as a failed
            // load.
            onLoadFailed(ad, "request data error");
        }
        if (ad.needsFallback()) {
            loadFallbackAd();
        }
    }

    /**
     * For integration version 1080 and up, initializes the qa_gdt SDK with the application context
     * before loading. An init failure is reported, but the load still runs.
     */
    private void initGdtAndLoad(AdConfig ad) {
        try {
            if (SdkVersion.parseVersion(SDKStatus.getIntegrationSDKVersion()) >= 1080) {
                GDTADManager.getInstance().initWith(this.contextRef.get().getApplicationContext(), ad.appId);
            }
        } catch (Throwable e) {
            reportAdError(ad, "1006 catch", e.toString());
        }
        loadGdtAd(ad);
    }

    /**
     * Creates the qa_hads splash with splashContainer, the AdConfig and the current timeout.
     * displayAd shows it later through show(). Its callbacks follow the same load, exposure, click
     * and failure reporting as the other networks.
     */
    private void loadHadsAd(final AdConfig ad) {
        try {
            HadsAdListener hadsListener = new HadsAdListener() {
                @Override
                public final void onAdLoaded() {
                    sendTrackingUrls(ad.loadedUrls);
                    hadsShown = true;
                    if (ad.adTypeCode == AdConfig.AdType.NOFILL.code) {
                        splashShown = true;
                        if (listener != null) {
                            listener.onAdLoaded();
                        }
                        if (!preloadMode) {
                            displayAd(ad);
                        }
                        return;
                    }
                    if (ad.needsFallback()) {
                        primaryState = 1;
                    } else {
                        secondaryState = 1;
                    }
                    handler.sendEmptyMessage(293);
                }

                @Override
                public final void onAdShow() {
                    if (listener != null) {
                        listener.onAdShow();
                    }
                    // Exposure URLs are sent on show and present URLs on present, through two
                    // separate callbacks.
                    sendTrackingUrls(ad.exposureUrls);
                }

                @Override
                public final void onAdDismissed() {
                    if (listener != null) {
                        listener.onAdClose();
                    }
                }

                @Override
                public final void onAdFailed(String reason) {
                    // Failures go through onLoadFailed, so a qa_hads backup or primary takes part
                    // in arbitration.
                    onLoadFailed(ad, reason);
                }

                @Override
                public final void onAdClick() {
                    if (listener != null) {
                        listener.onAdClick();
                    }
                    if (splashContainer != null) {
                        try {
                            ArrayList<String> clickList = new ArrayList<>();
                            for (int i = 0; i < ad.clickUrls.size(); i++) {
                                clickList.add(ad.clickUrls.get(i) + "&bt=" + (splashContainer.btFlag ? 1 : 0));
                            }
                            sendTrackingUrls(clickList);
                        } catch (Throwable th) {
                        }
                        splashContainer.clickEnabled = false;
                    }
                    if (trackingHelper != null) {
                        trackingHelper.report();
                    }
                }

                @Override
                public final void onAdPresent() {
                    sendTrackingUrls(ad.presentUrls);
                }
            };
            hadsSplashAd = new HadsSplashAd(contextRef.get(), splashContainer, ad, hadsListener, timeout);
            sendTrackingUrls(ad.requestUrls);
        } catch (Throwable e) {
            reportAdError(ad, "1015 catch", e.toString());
            onLoadFailed(ad, "ad error:" + e.toString());
        }
        if (ad.needsFallback()) {
            loadFallbackAd();
        }
    }

    /**
     * Shows the loaded qa_ks ad as a Fragment placed into splashContainer. The Activity must be a
     * FragmentActivity; otherwise the listener gets an error and the SDK is never asked for a
     * fragment.
     */
    public final void showKsAd(final AdConfig ad, Activity activity) {
        if (activity instanceof FragmentActivity) {
            if (ksSplashScreenAd == null) {
                if (listener != null) {
                    listener.onAdError("SplashScreenAd is null");
                }
                return;
            }
            try {
                // The skip label is built here and added when the ad starts showing. It is driven
                // by handler message 1, not by SDK ticks.
                if (ad.showKsSkipCountdown && skipCountdownView == null) {
                    skipCountdownView = createSkipCountdownView();
                }
                Fragment fragment = ksSplashScreenAd
                        .getFragment(new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                            @Override
                            public final void onAdClicked() {
                                if (listener != null) {
                                    listener.onAdClick();
                                }
                                if (splashContainer != null) {
                                    splashContainer.clickEnabled = false;
                                    try {
                                        ArrayList<String> clickList = new ArrayList<>();
                                        for (int i = 0; i < ad.clickUrls.size(); i++) {
                                            clickList.add(ad.clickUrls.get(i) + "&bt=" + (splashContainer.btFlag ? 1 : 0));
                                        }
                                        sendTrackingUrls(clickList);
                                    } catch (Throwable th) {
                                    }
                                }
                                if (trackingHelper != null) {
                                    trackingHelper.report();
                                }
                            }

                            @Override
                            public final void onAdShowStart() {
                                try {
                                    if (ad.showKsSkipCountdown && skipCountdownView != null) {
                                        // Start the skip countdown: 10 ticks of 500 ms
                                        Message msg = handler.obtainMessage();
                                        msg.obj = 10;
                                        msg.what = 1;
                                        handler.sendMessageDelayed(msg, 500L);
                                        splashContainer.addView(skipCountdownView);
                                        // A tap on the label drops the pending countdown messages
                                        // and tells the listener to close.
                                        skipCountdownView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public final void onClick(View v) {
                                                handler.removeMessages(1);
                                                if (listener != null) {
                                                    listener.onAdClose();
                                                }
                                            }
                                        });
                                    }
                                } catch (Exception ignored) {
                                }
                                // onAdShow and the exposure URLs fire even if adding the skip
                                // label failed.
                                if (listener != null) {
                                    listener.onAdShow();
                                }
                                sendTrackingUrls(ad.exposureUrls);
                            }

                            @Override
                            public final void onAdShowEnd() {
                                // Pending ticks are dropped when the ad ends or is skipped, so the
                                // label stops counting.
                                handler.removeMessages(1);
                                if (listener != null) {
                                    listener.onAdClose();
                                }
                            }

                            @Override
                            public final void onAdShowError(int code, String errorMsg) {
                                reportAdError(ad, String.valueOf(code), errorMsg);
                                if (listener != null) {
                                    listener.onAdError(code + "&&" + errorMsg);
                                }
                            }

                            @Override
                            public final void onDownloadTipsDialogShow() {
                            }

                            @Override
                            public final void onDownloadTipsDialogDismiss() {
                            }

                            @Override
                            public final void onDownloadTipsDialogCancel() {
                            }

                            @Override
                            public final void onSkippedAd() {
                                handler.removeMessages(1);
                                if (listener != null) {
                                    listener.onAdClose();
                                }
                            }
                        });
                // A null fragment gives error 1016 and a server report, and nothing is committed.
                if (fragment == null) {
                    reportAdError(ad, "ks fragment error", "ks fragment error");
                    if (listener != null) {
                        listener.onAdError("Request error 1016");
                        return;
                    }
                    return;
                }
                sendTrackingUrls(ad.presentUrls);
                // replace() needs a container id, so splashContainer gets a fixed resource id.
                // commitAllowingStateLoss avoids the exception that a normal commit throws after
                // the Activity has saved its state.
                splashContainer.setId(R.id.qa_amp_splash_layout);
                FragmentActivity fragmentActivity = (FragmentActivity) activity;
                fragmentActivity.getSupportFragmentManager().beginTransaction()
                        .replace(splashContainer.getId(), fragment).commitAllowingStateLoss();
            } catch (Throwable e) {
                if (listener != null) {
                    listener.onAdError("show ad exception:" + e);
                }
            }
        } else {
            reportAdError(ad, "ks context error", "传入context不是FragmentActivity");
            if (listener != null) {
                listener.onAdError("Please pass in FragmentActivity");
            }
        }
    }

    /**
     * Shows the preloaded ad in container (QaSplashAd.showSplashAd): the splash container goes into
     * it, then the ad that arbitration chose, or the only one, is displayed.
     */
    public final void showAd(ViewGroup container) {
        if (splashContainer.getParent() != null) {
            ((ViewGroup) splashContainer.getParent()).removeView(splashContainer);
        }
        adContainer = container;
        container.addView(splashContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The NOFILL path never sets pendingAd, so in that case the primary is shown.
        if (pendingAd == null) {
            pendingAd = currentAd;
        }
        splashContainer.setAdInfo(pendingAd.exposureUrl, pendingAd.landingUrl, pendingAd.dspType);
        displayAd(pendingAd);
    }

    /** Stops the countdown and any later callbacks, and takes the ad off the screen. */
    public final void destroy() {
        // Passing null clears every queued message, both countdown ticks and 293 decisions that
        // have not yet run.
        handler.removeCallbacksAndMessages(null);
        listener = null;
        if (handAnimator != null) {
            handAnimator.stop();
        }
        if (splashContainer.getParent() != null) {
            ((ViewGroup) splashContainer.getParent()).removeView(splashContainer);
        }
    }

    /**
     * Shows an already loaded ad in splashContainer, chosen by dspType. qa_gdt, qa_ks and qa_tt
     * clear the container first, while qa_hads and qa_bd render into the view they were built with
     * or given. A throw becomes "Display ad failure", and other dspType values do nothing.
     */
    private void displayAd(AdConfig ad) {
        if (ad.dspType.equals("qa_gdt")) {
            try {
                if (splashContainer != null) {
                    splashContainer.removeAllViews();
                }
                if (ad.adTypeCode == AdConfig.AdType.NOFILL.code || ad.adTypeCode == AdConfig.AdType.SUBAD.code) {
                    gdtSplashAd.showAd(splashContainer);
                } else if (ad.adTypeCode == AdConfig.AdType.FIRSTAD.code) {
                    gdtPreloadAd.showAd(splashContainer);
                }
            } catch (Exception e) {
                if (listener != null) {
                    listener.onAdError("Display ad failure");
                }
            }
        } else if (ad.dspType.equals("qa_hads")) {
            try {
                hadsSplashAd.show();
            } catch (Exception e) {
                if (listener != null) {
                    listener.onAdError("Display ad failure");
                }
            }
        } else if (ad.dspType.equals("qa_ks")) {
            try {
                if (splashContainer != null) {
                    splashContainer.removeAllViews();
                }
                showKsAd(ad, (Activity) contextRef.get());
            } catch (Exception e) {
                if (listener != null) {
                    listener.onAdError("Display ad failure");
                }
            }
        } else if (ad.dspType.equals("qa_bd")) {
            // The qa_bd instance is chosen from pendingAd's type code, and showAd always sets
            // pendingAd before calling here.
            if (pendingAd.adTypeCode == AdConfig.AdType.NOFILL.code || pendingAd.adTypeCode == AdConfig.AdType.SUBAD.code) {
                if (isBaiduSdkAvailable()) {
                    try {
                        baiduSdkSplashAd.show(splashContainer);
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.onAdError("Display ad failure");
                        }
                    }
                } else {
                    try {
                        baiduSplashAd.show();
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.onAdError("Display ad failure");
                        }
                    }
                }
            } else if (pendingAd.adTypeCode == AdConfig.AdType.FIRSTAD.code) {
                if (isBaiduSdkAvailable()) {
                    try {
                        baiduSdkSplashAdFirst.show(splashContainer);
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.onAdError("Display ad failure");
                        }
                    }
                } else {
                    try {
                        baiduSplashAdLegacy.show();
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.onAdError("Display ad failure");
                        }
                    }
                }
            }
        } else if (ad.dspType.equals("qa_tt")) {
            try {
                if (splashContainer != null) {
                    splashContainer.removeAllViews();
                }
                showTtSplash(ad);
            } catch (Exception e) {
                if (listener != null) {
                    listener.onAdError("Display ad failure");
                }
            }
        }
    }

    /**
     * Takes the first non-null backup in list order. An empty or all-null list leaves fallbackAd
     * unchanged.
     */
    private void selectFallbackAd(AdConfig ad) {
        for (AdConfig backup : ad.backupAds) {
            if (backup != null) {
                fallbackAd = backup;
                return;
            }
        }
    }

    /**
     * Starts the backup load by dspType. qa_oppo has no branch here, so it and any unknown type
     * are marked failed through onLoadFailed with "ad type error".
     */
    private void loadFallbackAd() {
        if (fallbackAd.dspType.equals("qa_hads")) {
            loadHadsAd(fallbackAd);
        } else if (fallbackAd.dspType.equals("qa_gdt")) {
            initGdtAndLoad(fallbackAd);
        } else if (fallbackAd.dspType.equals("qa_ks")) {
            loadKsAd(fallbackAd);
        } else if (fallbackAd.dspType.equals("qa_bd")) {
            loadBaiduAd(fallbackAd);
        } else if (fallbackAd.dspType.equals("qa_tt")) {
            loadTtAd(fallbackAd);
        } else {
            onLoadFailed(fallbackAd, "ad type error");
        }
    }

    /**
     * A NOFILL ad errors straight to the listener. Any other ad sets the state slot chosen by
     * needsFallback() to 0 and posts 293 with the message. That message reaches the listener only
     * if both sides fail, or as the third message after a decision.
     */
    private void onLoadFailed(AdConfig ad, String error) {
        if (ad.adTypeCode == AdConfig.AdType.NOFILL.code) {
            if (listener != null) {
                listener.onAdError(error);
            }
        } else {
            if (ad.needsFallback()) {
                primaryState = 0;
            } else {
                secondaryState = 0;
            }
            handler.sendMessage(MessageFactory.create(293, error));
        }
    }

    /**
     * Sends a state report for this adId. The JSON holds "adid" and "state", is encrypted with
     * CipherConfig.key, and is URL-encoded into the data query parameter. Failures are ignored.
     */
    private void reportFailure(int state) {
        try {
            JSONObject json = new JSONObject();
            json.put("adid", adId);
            json.put("state", state);
            String encrypted = CipherUtil.encrypt(json.toString(), CipherConfig.key);
            String encodedData = URLEncoder.encode(encrypted);
            ArrayList<String> urls = new ArrayList<>();
            urls.add("http://ad.tracker.example/cap/fail?data=" + encodedData);
            sendTrackingUrls(urls);
        } catch (Throwable th) {
        }
    }

    /**
     * Reports a load or show error for ad to currentAd.errorReportUrl, even when ad is the backup.
     * The JSON carries adId, the failing ad's dspType, the code and the message. Nothing is sent
     * if ad, code or message is null, or if the URL or adId is empty.
     */
    public final void reportAdError(AdConfig ad, String errorCode, String errorMsg) {
        if (ad != null && !TextUtils.isEmpty(currentAd.errorReportUrl)
                && !TextUtils.isEmpty(adId) && errorCode != null && errorMsg != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("adId", adId);
                json.put("dspType", ad.dspType);
                json.put("errorCode", errorCode);
                json.put("errorMsg", errorMsg);
                String encrypted = CipherUtil.encrypt(json.toString(), CipherConfig.key);
                String encodedData = URLEncoder.encode(encrypted);
                ArrayList<String> urls = new ArrayList<>();
                urls.add(currentAd.errorReportUrl + "?data=" + encodedData);
                sendTrackingUrls(urls);
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Fetches each URL in order after filling in the time placeholders. A null list, or a throw,
     * stops the loop and is printed, so the remaining URLs in that list are not sent.
     */
    private static void sendTrackingUrls(ArrayList<String> urls) {
        try {
            for (String url : urls) {
                String processedUrl = replaceEventTimePlaceholders(url);
                HttpClient.send(processedUrl, 261, new ReportRequest(), null);
            }
        } catch (Throwable e) {
            try {
                e.printStackTrace();
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    /**
     * Replaces __EVENT_TIME_START__ with the current time in ms and __EVENT_TIME_END__ with that
     * time plus 5..64 ms, since nextInt(60) gives 0..59 and 5 is added. At now = 1000, a draw of
     * 12 gives an end time of 1017. A null url throws inside the try and is returned as it is.
     */
    private static String replaceEventTimePlaceholders(String url) {
        long now = System.currentTimeMillis();
        try {
            if (url.contains("__EVENT_TIME_START__")) {
                url = url.replace("__EVENT_TIME_START__", String.valueOf(now));
            }
            int randomSuffix = new Random().nextInt(60) + 5;
            if (url.contains("__EVENT_TIME_END__")) {
                url = url.replace("__EVENT_TIME_END__", String.valueOf(now + randomSuffix));
            }
        } catch (Throwable th) {
        }
        return url;
    }

    /**
     * Builds the round, white-text skip label, starting at 5 seconds. It returns null if that
     * fails, and callers check for null before adding or updating it.
     */
    private TextView createSkipCountdownView() {
        try {
            TextView countdownLabel = new TextView(contextRef.get().getApplicationContext());
            countdownLabel.setBackgroundResource(R.drawable.qa_amp_background_circle);
            countdownLabel.setTextColor(Color.WHITE);
            countdownLabel.setTextSize(14.0f);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Gravity.RIGHT places the label at the top-right with 50 px margins.
            params.gravity = Gravity.RIGHT;
            params.rightMargin = 50;
            params.topMargin = 50;
            countdownLabel.setLayoutParams(params);
            countdownLabel.setText("跳过 5");
            return countdownLabel;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    // what 1: skip countdown tick; what 293: a primary or fallback load finished, decide which ad to use
    Handler handler = new Handler(Looper.getMainLooper()) {
        // Runs on the main thread. Message 1 updates the skip label and schedules the next tick.
        // Message 293 arbitrates between the primary and the backup.
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Ticks count down in 500 ms steps, shown as seconds rounded half up: 10→5,
                    // 9→5, 8→4, …, 1→1, 0→0. The first tick arrives 500 ms after show start, so
                    // the label reaches 0 at about 5.5 s.
                    int remainingTicks = (Integer) msg.obj;
                    if (skipCountdownView != null) {
                        skipCountdownView.setText(String.format("跳过 %d", Math.round(remainingTicks * 500 / 1000f)));
                    }
                    if (remainingTicks > 0) {
                        Message tickMsg = handler.obtainMessage();
                        tickMsg.obj = remainingTicks - 1;
                        tickMsg.what = 1;
                        handler.sendMessageDelayed(tickMsg, 500L);
                        break;
                    }
                    break;
                case 293:
                    messageCount++;
                    String errorMsg = (String) msg.obj;
                    // Once a decision is made, extra 293 messages are only counted. The third
                    // message overall turns into an error carrying that message's text.
                    if (requestTimedOut) {
                        if (messageCount == 3 && listener != null) {
                            listener.onAdError(errorMsg);
                            break;
                        }
                    } else if (primaryState == 1) {
                        requestTimedOut = true;
                        splashShown = true;
                        sendTrackingUrls(currentAd.displayUrls);
                        if (!preloadMode) {
                            if (listener != null) {
                                listener.onAdLoaded();
                            }
                            displayAd(currentAd);
                            break;
                        } else {
                            pendingAd = currentAd;
                            if (listener != null) {
                                listener.onAdLoaded();
                                break;
                            }
                        }
                    } else if (primaryState == 0 && secondaryState == 1) {
                        requestTimedOut = true;
                        splashShown = true;
                        sendTrackingUrls(fallbackAd.displayUrls);
                        if (!preloadMode) {
                            if (listener != null) {
                                listener.onAdLoaded();
                            }
                            displayAd(fallbackAd);
                            break;
                        } else {
                            pendingAd = fallbackAd;
                            if (listener != null) {
                                listener.onAdLoaded();
                                break;
                            }
                        }
                    } else if (primaryState == 0 && secondaryState == 0) {
                        requestTimedOut = true;
                        if (listener != null) {
                            listener.onAdError(errorMsg);
                            break;
                        }
                    }
                    break;
            }
        }
    };
}
