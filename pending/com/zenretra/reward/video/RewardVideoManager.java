/*
 * Loads one rewarded video ad through whichever of five ad network SDKs the slot's configuration
 * names, optionally racing a backup configuration, then shows the winning ad and relays its events
 * to a RewardVideoListener while sending tracking URLs. The constructor resolves the primary
 * config and a backup, loadByPlatform dispatches to a per-platform loader, and each loader starts
 * the backup load before its own when the primary has one. Load callbacks either report readiness
 * directly for NOFILL configs, or record primaryReady or backupReady and post message 305 to a
 * main-thread Handler that settles the race once. showAd then picks a config from those flags and
 * calls that platform's show method, which reports an error through the listener when the chosen
 * ad is not loaded. The static status field, read by isReady, is shared by every instance.
 */
package com.zenretra.reward.video;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.baidu.mobads.AdView;
import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.SdkConfig;
import com.zenretra.ad.global.GlobalConfig;
import com.zenretra.ad.model.AdConfig;
import com.zenretra.ad.model.AdItem;
import com.zenretra.ad.config.AdConfigManager;
import com.zenretra.ad.download.DownloadConfirm;
import com.zenretra.common.net.HttpClient;
import com.zenretra.common.net.callback.SendCallback;
import com.zenretra.common.util.SdkVersion;
import com.zenretra.hads.ad.hrewardvideo.HadsRewardVideoAdLoader;
import com.zenretra.hads.ad.hrewardvideo.HadsRewardVideoListener;
import com.zenretra.hads.net.request.ReportRequest;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * AD SDK Interface Class
 */
public final class RewardVideoManager {
    /**
     * Map returned by AdConfigManager.getConfigs, looked up with the slot key plus the suffix
     * "_rewardVideo". It is read only while the constructor runs.
     */
    private HashMap<String, AdItem> adConfigs;
    /**
     * Every callback path checks this for null before calling it, so a manager built with a null
     * listener still loads and reports URLs but tells nobody.
     */
    RewardVideoListener listener;
    private Context context;
    /**
     * GDT instance used by any config whose adType is not SUBAD, that is the backup or a NOFILL
     * primary. showGdtAd reads it when the backup won or the config is NOFILL.
     */
    private RewardVideoAD gdtAd;
    /**
     * Legacy Baidu ad, used when isBaiduAvailable returns false. Primary and backup share this
     * field, so the later load replaces the earlier one when both use Baidu.
     */
    private RewardVideoAd bdLegacyAd;
    /**
     * Newer Baidu ad, used when isBaiduAvailable returns true. Like the legacy field it holds
     * whichever Baidu load was created last, whatever its role.
     */
    private com.baidu.mobads.sdk.api.RewardVideoAd bdNewAd;
    /**
     * Last tt ad delivered by onRewardVideoAdLoad, for either role. showTtAd clears it after
     * showing, so a second show needs a fresh load.
     */
    TTRewardVideoAd ttAd;
    /**
     * This is a Boolean object, not a primitive. showTtAd unboxes it, so it stays null until a tt
     * load callback sets it.
     */
    Boolean ttCached;
    /**
     * First ad from the most recent KS load. loadKsAd sets it to null before each request, so a
     * pending or failed load leaves showKsAd with nothing to show.
     */
    KsRewardVideoAd ksAd;
    /**
     * Slot config found by the constructor. Its adType decides whether loads report straight to
     * the listener (NOFILL) or go through the primary and backup race.
     */
    AdConfig primaryConfig;
    /**
     * Set only by pickBackupConfig. Its reportUrls are sent when the backup wins, and showAd falls
     * back to it when only backupReady is 1.
     */
    AdConfig backupConfig;
    /**
     * Written only by the load callbacks and markLoaded. showAd and showGdtAd read it to decide
     * which ad to show.
     */
    int primaryReady;
    /**
     * Hads loader for any config whose adType is not SUBAD. showAd reads it when the config being
     * shown is not SUBAD.
     */
    private HadsRewardVideoAdLoader hadsAd;
    /**
     * Hads loader for the SUBAD (primary) role, kept apart from hadsAd so that a backup hads load
     * cannot replace it.
     */
    private HadsRewardVideoAdLoader hadsSubAd;
    /**
     * This guards the hads onPlayStart so show URLs and onShow fire once per load. It is reset at
     * the start of every hads load.
     */
    boolean rewardStarted = false;

    /**
     * Set to true by the GDT and Baidu load callbacks. Only showGdtAd reads it, to refuse showing
     * before any load has arrived.
     */
    boolean loaded;
    /**
     * GDT instance for the SUBAD role. showGdtAd uses it when primaryReady is 1.
     */
    private RewardVideoAD gdtSubAd;
    /**
     * Written by backup-side load callbacks and by markLoaded for configs that are neither NOFILL
     * nor SUBAD.
     */
    int backupReady;
    /**
     * This is shared by every instance because it is static, and isReady() reads it. It uses 0 for
     * idle or failed, 1 for loading and 2 for ready. A second manager overwrites the state of the
     * first.
     */
    protected static volatile int status;
    /**
     * Latch for the race outcome. Only initConfig clears it, and only the constructor calls
     * initConfig, so message 305 reports ready or failure at most once for each manager.
     */
    boolean callbackDone;

    /**
     * Message 305 decides the outcome when a primary and a backup load race. primaryReady and
     * backupReady use 0 for pending, 1 for loaded and 2 for failed. Only the first decisive
     * combination reports, because callbackDone latches it. While the primary is still pending, a
     * loaded backup does not win.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 305:
                    // Later messages, such as the losing side's result arriving after the winner,
                    // are ignored here so the listener never gets a second onReady or onError.
                    if (callbackDone) {
                        return;
                    }
                    // The primary wins as soon as it has loaded, even if the backup also loaded or
                    // failed, so its report URLs are the ones sent.
                    if (primaryReady == 1) {
                        callbackDone = true;
                        status = 2;
                        if (primaryConfig != null) {
                            reportUrls(primaryConfig.reportUrls);
                        }
                        if (listener != null) {
                            listener.onReady();
                        }
                    } else if (primaryReady == 2 && backupReady == 1) {
                        callbackDone = true;
                        status = 2;
                        if (backupConfig != null) {
                            reportUrls(backupConfig.reportUrls);
                        }
                        if (listener != null) {
                            listener.onReady();
                        }
                    } else if (primaryReady == 2 && (backupReady == 2 || backupConfig == null
                            || !primaryConfig.hasBackup())) {
                        callbackDone = true;
                        status = 0;
                        if (listener != null) {
                            listener.onError("Request error 4015");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Initialize and show parameters
     *
     * @param context Top-level context
     * @param adKey   Advertising slot key
     * @param listener Callback for ad events
     */
    public RewardVideoManager(Context context, String adKey, RewardVideoListener listener) {
        this.listener = listener;
        initConfig(context, adKey);
    }

    /**
     * Init configuration data
     *
     * @param context Top-level context
     * @param adKey   Advertising slot key
     */
    private boolean initConfig(Context context, String adKey) {
        this.context = context;
        callbackDone = false;
        adConfigs = AdConfigManager.getConfigs(context);
        if (adConfigs != null && adConfigs.size() > 0) {
            try {
                primaryConfig = adConfigs.get(adKey + "_rewardVideo").config;
                // This picks the backup eagerly so backupConfig is set before any loader runs.
                // Each loader picks it again, which gives the same first non-null entry.
                if (primaryConfig.hasBackup()) {
                    pickBackupConfig();
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * load reward video ad by different platform
     */
    public final void loadByPlatform() {
        if (primaryConfig != null) {
            try {
                if (primaryConfig.platform.equals("qa_hads")) {
                    status = 1;
                    loadHadsAd(primaryConfig);
                } else if (primaryConfig.platform.equals("qa_ks")) {
                    status = 1;
                    initKsAndLoad(primaryConfig);
                } else if (primaryConfig.platform.equals("qa_gdt")) {
                    status = 1;
                    loadGdtAd(primaryConfig);
                } else if (primaryConfig.platform.equals("qa_bd")) {
                    status = 1;
                    loadBaiduAd(primaryConfig);
                } else if (primaryConfig.platform.equals("qa_tt")) {
                    status = 1;
                    initTtAndLoad(primaryConfig);
                } else {
                    if (listener != null) {
                        listener.onError("Request error 4007");
                    }
                }
            } catch (Throwable throwable) {
                if (listener != null) {
                    listener.onError("Request error 4008");
                }
            }
        } else {
            if (listener != null) {
                listener.onError("Request error 4009");
            }
        }
    }

    /**
     * load backup and ready for showing
     */
    private void loadBackup() {
        if (backupConfig.platform.equals("qa_hads")) {
            loadHadsAd(backupConfig);
        } else if (backupConfig.platform.equals("qa_gdt")) {
            loadGdtAd(backupConfig);
        } else if (backupConfig.platform.equals("qa_ks")) {
            initKsAndLoad(backupConfig);
        } else if (backupConfig.platform.equals("qa_bd")) {
            loadBaiduAd(backupConfig);
        } else if (backupConfig.platform.equals("qa_tt")) {
            initTtAndLoad(backupConfig);
        }
    }

    /**
     * This records a failure for the config's role and re-evaluates the race. SUBAD marks the
     * primary side. Every other non-NOFILL type marks the backup side.
     */
    final void markLoaded(AdConfig config) {
        if (config.adType == AdConfig.AdType.SUBAD.code) {
            primaryReady = 2;
        } else {
            backupReady = 2;
        }
        // Posted even after the race is decided. The handler then returns at once because
        // callbackDone is set.
        handler.sendEmptyMessage(305);
    }

    /**
     * Works like the other loaders: backup first, then this config's own load, with callbacks that
     * use the captured config's URL lists and adType so primary and backup events stay apart.
     */
    private void loadHadsAd(final AdConfig config) {
        rewardStarted = false;
        // The backup load is started before the primary so both requests run in parallel. The
        // primary does not wait for the backup's result.
        if (config == primaryConfig && config.hasBackup()) {
            if (pickBackupConfig() != null) {
                loadBackup();
            }
        }
        HadsRewardVideoAdLoader loader = new HadsRewardVideoAdLoader(context, config, new HadsRewardVideoListener() {
            @Override
            public final void onLoaded() {
                // Load URLs are sent for every role, including a backup that later loses the race.
                reportUrls(config.loadUrls);
                // NOFILL configs skip the race and report directly to the listener, setting status
                // themselves. This same branch repeats in every platform loader below.
                if (config.adType == AdConfig.AdType.NOFILL.code) {
                    status = 2;
                    if (listener != null) {
                        listener.onReady();
                    }
                } else {
                    if (config.adType == AdConfig.AdType.SUBAD.code) {
                        primaryReady = 1;
                    } else {
                        backupReady = 1;
                    }
                    handler.sendEmptyMessage(305);
                }
            }

            // Load failure. NOFILL resets status and forwards the SDK message, while the race
            // roles only record the failure via markLoaded.
            @Override
            public final void onError(String message) {
                if (config.adType == AdConfig.AdType.NOFILL.code) {
                    status = 0;
                    if (listener != null) {
                        listener.onError(message);
                    }
                } else {
                    markLoaded(config);
                }
            }

            @Override
            public final void onPlayStart(int code) {
                // Only code 0 counts as a real start. Any other code is ignored without notifying
                // the listener.
                if (code == 0) {
                    if (!rewardStarted) {
                        rewardStarted = true;
                        reportUrls(config.showUrls);
                        if (listener != null) {
                            listener.onShow();
                        }
                    }
                }
            }

            @Override
            public final void onVideoError(String message) {
                if (listener != null) {
                    listener.onVideoError(message);
                }
            }

            @Override
            public final void onVideoComplete() {
                // Hads has no separate reward callback, so completion grants the reward before
                // onComplete.
                reportUrls(config.completeUrls);
                if (listener != null) {
                    listener.onReward();
                    listener.onComplete();
                }
            }

            @Override
            public final void onClose() {
                if (listener != null) {
                    listener.onClose();
                }
            }

            @Override
            public final void onClick() {
                reportUrls(config.clickUrls);
                if (listener != null) {
                    listener.onClick();
                }
            }

        });
        // Storing the loader by role lets showAd take the matching one. For example, a SUBAD
        // primary goes to hadsSubAd, and a backup or NOFILL primary goes to hadsAd.
        if (config.adType == AdConfig.AdType.SUBAD.code) {
            hadsSubAd = loader;
        } else {
            hadsAd = loader;
        }
        loader.loadVideo();
        // Request URLs are reported after the load call returns, not before. If the load throws,
        // they are never sent.
        reportUrls(config.requestUrls);
    }

    /**
     * TTAdSdk.init is asynchronous. requestTtAd runs right away, without waiting for success, so
     * the first load can start before the flag is set. A failed init leaves the flag false, and
     * the next load tries init again.
     */
    private void initTtAndLoad(AdConfig config) {
        try {
            if (!GlobalConfig.ttInited) {
                // Builds the tt config from the config's appId with TextureView off, notifications
                // allowed and single-process mode. It is built only while the global flag is
                // false.
                TTAdConfig ttConfig = new TTAdConfig.Builder().appId(config.appId).useTextureView(false).allowShowNotify(true).supportMultiProcess(false).build();
                TTAdSdk.init(context, ttConfig, new TTAdSdk.InitCallback() {
                    @Override
                    public final void success() {
                        GlobalConfig.ttInited = true;
                    }

                    @Override
                    public final void fail(int i, String s) {
                        GlobalConfig.ttInited = false;
                    }
                });
            }
            requestTtAd(config);
        } catch (Throwable throwable) {
            if (listener != null) {
                listener.onError("reward video error 4019");
            }
        }
    }

    private void requestTtAd(final AdConfig config) {
        try {
            // Same backup-first rule as the other loaders. It sits inside the try, so a failing
            // backup start here ends as error 4021.
            if (config == primaryConfig && config.hasBackup()) {
                if (pickBackupConfig() != null) {
                    loadBackup();
                }
            }
            TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
            // Screen size in pixels. It is converted to dp below because the slot's express view
            // size takes dp values.
            int width = SdkVersion.getScreenWidth(context);
            int height = SdkVersion.getScreenHeight(context);
            // When the screen size is unknown, this falls back to a 1080x1920 px portrait size
            // before converting to dp for the express view size.
            if (width == 0 || height == 0) {
                width = 1080;
                height = 1920;
            }
            // The slot carries only the code id and the express size. For example, an unknown
            // screen gives pxToDp of 1080 and 1920.
            AdSlot slot = new AdSlot.Builder()
                    .setCodeId(config.codeId)
                    .setExpressViewAcceptedSize(SdkVersion.pxToDp(context, width), SdkVersion.pxToDp(context, height))
                    .build();
            mTTAdNative.loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public final void onError(int code, String message) {
                    // The NOFILL message joins the SDK's code and text with a space, for example
                    // code 20001 and "no fill" give "20001 no fill".
                    if (config.adType == AdConfig.AdType.NOFILL.code) {
                        status = 0;
                        if (listener != null) {
                            listener.onError(code + " " + message);
                        }
                    } else {
                        markLoaded(config);
                    }
                }

                @Override
                public final void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    // Load URLs are sent before the null check, so a null ad still counts as
                    // loaded for reporting.
                    reportUrls(config.loadUrls);
                    // Cleared on every load delivery so showTtAd refuses the new ad until
                    // onRewardVideoAdCached has run.
                    ttCached = false;
                    ttAd = ad;
                    // A null ad is treated like a failed load for the race, but status is not
                    // reset in the NOFILL case.
                    if (ttAd == null) {
                        if (config.adType == AdConfig.AdType.NOFILL.code) {
                            if (listener != null) {
                                listener.onError("Request error 4018");
                            }
                        } else {
                            markLoaded(config);
                        }
                        return;
                    }
                    // The interaction listener is attached at load time, so the events of this ad
                    // report the URLs of the config that loaded it.
                    ttAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public final void onAdShow() {
                            reportUrls(config.showUrls);
                            if (listener != null) {
                                listener.onShow();
                            }
                        }

                        @Override
                        public final void onAdVideoBarClick() {
                            reportUrls(config.clickUrls);
                            if (listener != null) {
                                listener.onClick();
                            }
                        }

                        @Override
                        public final void onAdClose() {
                            if (listener != null) {
                                listener.onClose();
                            }
                        }

                        @Override
                        public final void onVideoComplete() {
                            reportUrls(config.completeUrls);
                            if (listener != null) {
                                listener.onComplete();
                            }
                        }

                        @Override
                        public final void onVideoError() {
                            if (listener != null) {
                                listener.onVideoError("onVideoError 4020");
                            }
                        }

                        @Override
                        public final void onRewardVerify(boolean b, int il, String s, int i2, String s2) {
                            if (listener != null) {
                                listener.onReward();
                            }
                        }

                        @Override
                        public final void onSkippedVideo() {
                        }
                    });
                }

                // This no-argument cached callback marks readiness. The overload that takes an ad
                // is left empty.
                @Override
                public final void onRewardVideoCached() {
                    // Readiness for tt is signalled here rather than in onRewardVideoAdLoad, so
                    // the race waits until the video is cached.
                    ttCached = true;
                    if (config.adType == AdConfig.AdType.NOFILL.code) {
                        status = 2;
                        if (listener != null) {
                            listener.onReady();
                        }
                    } else {
                        if (config.adType == AdConfig.AdType.SUBAD.code) {
                            primaryReady = 1;
                        } else {
                            backupReady = 1;
                        }
                        handler.sendEmptyMessage(305);
                    }
                }

                @Override
                public final void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                }
            });
            // Request URLs are sent after loadRewardVideoAd returns, and only if nothing above
            // threw.
            reportUrls(config.requestUrls);
        } catch (Throwable throwable) {
            if (listener != null) {
                listener.onError("reward video error 4021");
            }
        }
    }

    /**
     * Only the entry point for qa_bd. The same class check in showAd picks the matching show path,
     * so both use the same SDK generation.
     */
    private void loadBaiduAd(final AdConfig config) {
        if (isBaiduAvailable()) {
            loadBaiduNewAd(config);
        } else {
            loadBaiduLegacyAd(config);
        }
    }

    /**
     * The newer Baidu API is detected by loading a class by name. Its presence picks the new SDK
     * for both load and show, so the two paths must agree.
     */
    private static boolean isBaiduAvailable() {
        boolean available = false;
        try {
            // Class.forName throws when the class is absent, and the empty catch turns that into
            // false.
            Class clazz = Class.forName("com.baidu.mobads.sdk.api.BDAdConfig");
            if (clazz != null) {
                available = true;
            }
        } catch (Throwable throwable) {
        }
        return available;
    }

    /**
     * Builds and inits the Baidu config on every load, sets the four permission flags, then loads.
     * Readiness comes from onVideoDownloadSuccess.
     */
    private void loadBaiduNewAd(final AdConfig config) {
        if (config == primaryConfig && config.hasBackup()) {
            if (pickBackupConfig() != null) {
                loadBackup();
            }
        }
        try {
            BDAdConfig bdConfig = new BDAdConfig.Builder().setAppsid(config.appId).build(context);
            bdConfig.init();
            // These static switches are set on each load before the ad object is built.
            MobadsPermissionSettings.setPermissionReadDeviceID(true);
            MobadsPermissionSettings.setPermissionLocation(true);
            MobadsPermissionSettings.setPermissionStorage(true);
            MobadsPermissionSettings.setPermissionAppList(true);
            com.baidu.mobads.sdk.api.RewardVideoAd.RewardVideoAdListener bdListener
                    = new com.baidu.mobads.sdk.api.RewardVideoAd.RewardVideoAdListener() {

                @Override
                public final void onAdClose(float v) {
                    if (listener != null) {
                        listener.onClose();
                    }
                }

                // This is left empty on purpose. Readiness is signalled only when the video
                // download succeeds.
                @Override
                public final void onAdLoaded() {

                }

                @Override
                public final void onAdFailed(String s) {
                    if (config.adType == AdConfig.AdType.NOFILL.code) {
                        status = 0;
                        if (listener != null) {
                            listener.onError(s);
                        }
                    } else {
                        markLoaded(config);
                    }
                }

                @Override
                public final void onAdShow() {
                    reportUrls(config.showUrls);
                    if (listener != null) {
                        listener.onShow();
                    }
                }

                @Override
                public final void onAdClick() {
                    reportUrls(config.clickUrls);
                    if (listener != null) {
                        listener.onClick();
                    }
                }

                @Override
                public final void onVideoDownloadSuccess() {
                    reportUrls(config.loadUrls);
                    loaded = true;
                    if (config.adType == AdConfig.AdType.NOFILL.code) {
                        status = 2;
                        if (listener != null) {
                            listener.onReady();
                        }
                    } else {
                        if (config.adType == AdConfig.AdType.SUBAD.code) {
                            primaryReady = 1;
                        } else {
                            backupReady = 1;
                        }
                        handler.sendEmptyMessage(305);
                    }
                }

                @Override
                public final void onRewardVerify(boolean bVerify) {

                }

                // A download failure resets status and errors the listener for NOFILL. For SUBAD or
                // backup roles it marks the race side failed.
                @Override
                public final void onVideoDownloadFailed() {
                    if (config.adType == AdConfig.AdType.NOFILL.code) {
                        status = 0;
                        if (listener != null) {
                            listener.onError("onVideoDownloadFailed");
                        }
                    } else {
                        markLoaded(config);
                    }
                }

                @Override
                public final void playCompletion() {
                    reportUrls(config.completeUrls);
                    if (listener != null) {
                        listener.onReward();
                        listener.onComplete();
                    }
                }

                @Override
                public final void onAdSkip(float v) {
                }
            };
            bdNewAd = new com.baidu.mobads.sdk.api.RewardVideoAd(context, config.codeId, bdListener, true);
            // loaded is one field shared by every platform and role. Whichever load starts last
            // clears it, and showGdtAd then checks it.
            loaded = false;
            bdNewAd.load();
            reportUrls(config.requestUrls);
        } catch (Throwable throwable) {
            if (listener != null) {
                listener.onError("new bd reward load error");
            }
        }
    }

    /**
     * Same flow as the newer Baidu loader, with the app id set through AdView and no separate
     * init. The legacy listener has no onAdLoaded or onRewardVerify.
     */
    private void loadBaiduLegacyAd(final AdConfig config) {
        if (config == primaryConfig && config.hasBackup()) {
            if (pickBackupConfig() != null) {
                loadBackup();
            }
        }
        try {
            // The app id is set globally on each load, before the ad object is created.
            AdView.setAppSid(context, config.appId);
            RewardVideoAd.RewardVideoAdListener bdListener
                    = new RewardVideoAd.RewardVideoAdListener() {
                public final void onAdClose(float v) {
                    if (listener != null) {
                        listener.onClose();
                    }
                }

                public final void onAdFailed(String s) {
                    if (config.adType == AdConfig.AdType.NOFILL.code) {
                        status = 0;
                        if (listener != null) {
                            listener.onError(s);
                        }
                    } else {
                        markLoaded(config);
                    }
                }

                public final void onAdShow() {
                    reportUrls(config.showUrls);
                    if (listener != null) {
                        listener.onShow();
                    }
                }

                public final void onAdClick() {
                    reportUrls(config.clickUrls);
                    if (listener != null) {
                        listener.onClick();
                    }
                }

                public final void onVideoDownloadSuccess() {
                    reportUrls(config.loadUrls);
                    loaded = true;
                    if (config.adType == AdConfig.AdType.NOFILL.code) {
                        status = 2;
                        if (listener != null) {
                            listener.onReady();
                        }
                    } else {
                        if (config.adType == AdConfig.AdType.SUBAD.code) {
                            primaryReady = 1;
                        } else {
                            backupReady = 1;
                        }
                        handler.sendEmptyMessage(305);
                    }
                }

                public final void onVideoDownloadFailed() {
                    if (config.adType == AdConfig.AdType.NOFILL.code) {
                        status = 0;
                        if (listener != null) {
                            listener.onError("onVideoDownloadFailed");
                        }
                    } else {
                        markLoaded(config);
                    }
                }

                public final void playCompletion() {
                    reportUrls(config.completeUrls);
                    if (listener != null) {
                        listener.onReward();
                        listener.onComplete();
                    }
                }

            };
            bdLegacyAd = new RewardVideoAd(context, config.codeId, bdListener, true);
            // Cleared before load() so that a callback fired during load() is not overwritten
            // afterwards.
            loaded = false;
            bdLegacyAd.load();
            reportUrls(config.requestUrls);
        } catch (Throwable throwable) {
            if (listener != null) {
                listener.onError("bd reward load error");
            }
        }
    }

    /**
     * Loads GDT for either role through a reflective listener, picks the constructor by SDK
     * version, and keeps SUBAD and other roles in separate fields.
     */
    private void loadGdtAd(final AdConfig config) {
        if (config == primaryConfig && config.hasBackup()) {
            if (pickBackupConfig() != null) {
                loadBackup();
            }
        }
        try {
            // The listener is built as a dynamic proxy over the interface found by name. Only the
            // method names listed below are handled, and every callback returns null.
            Class listenerClass = Class.forName("com.qq.e.ads.rewardvideo.RewardVideoADListener");
            RewardVideoADListener gdtListener = (RewardVideoADListener) Proxy.newProxyInstance(
                    listenerClass.getClassLoader(),
                    new Class[]{listenerClass},
                    new InvocationHandler() {
                        @Override
                        public final Object invoke(Object proxy, Method method, Object[] args) {
                            if (method.getName().equals("onADLoad")) {
                                // Errors thrown while reporting readiness are turned into error
                                // 4013 for every role.
                                try {
                                    reportUrls(config.loadUrls);
                                    loaded = true;
                                    if (config.adType == AdConfig.AdType.NOFILL.code) {
                                        status = 2;
                                        if (listener != null) {
                                            listener.onReady();
                                        }
                                    } else {
                                        if (config.adType == AdConfig.AdType.SUBAD.code) {
                                            primaryReady = 1;
                                        } else {
                                            backupReady = 1;
                                        }
                                        handler.sendEmptyMessage(305);
                                    }
                                } catch (Throwable throwable) {
                                    if (listener != null) {
                                        listener.onError("Request error 4013");
                                    }
                                }
                            } else if (method.getName().equals("onReward")) {
                                if (listener != null) {
                                    listener.onReward();
                                }
                            } else if (method.getName().equals("onADExpose")) {
                                reportUrls(config.showUrls);
                                if (listener != null) {
                                    listener.onShow();
                                }
                            } else if (method.getName().equals("onADClick")) {
                                reportUrls(config.clickUrls);
                                if (listener != null) {
                                    listener.onClick();
                                }
                            } else if (method.getName().equals("onVideoComplete")) {
                                reportUrls(config.completeUrls);
                                if (listener != null) {
                                    listener.onComplete();
                                }
                            } else if (method.getName().equals("onADClose")) {
                                if (listener != null) {
                                    listener.onClose();
                                }
                            } else if (method.getName().equals("onError")) {
                                try {
                                    if (config.adType == AdConfig.AdType.NOFILL.code) {
                                        // The first argument is cast to AdError only in the NOFILL
                                        // case. A missing or different argument falls into the
                                        // catch and reports 4014.
                                        AdError adError = (AdError) args[0];
                                        status = 0;
                                        if (listener != null) {
                                            listener.onError(adError.getErrorCode() + "&&" + adError.getErrorMsg());
                                        }
                                    } else {
                                        markLoaded(config);
                                    }
                                } catch (Throwable throwable) {
                                    if (listener != null) {
                                        listener.onError("onError 4014");
                                    }
                                }
                            }
                            return null;
                        }
                    });
            // Primary (SUBAD) and backup each keep their own GDT instance, so a backup load does
            // not replace the primary ad. Integration versions that parse to 1080 or more need the
            // global initWith plus the constructor without appId. Older versions take the appId in
            // the constructor.
            if (config.adType == AdConfig.AdType.SUBAD.code) {
                String gdtVersion = SDKStatus.getIntegrationSDKVersion();
                int sub = SdkVersion.parseVersion(gdtVersion);
                // For example, a parsed value of 1080 or 1200 takes the initWith branch, while
                // 1079 passes the appId to the five-argument constructor.
                if (sub >= 1080) {
                    GDTADManager.getInstance().initWith(context, config.appId);
                    gdtSubAd = new RewardVideoAD(context, config.codeId, gdtListener, false);
                } else {
                    gdtSubAd = new RewardVideoAD(context, config.appId, config.codeId, gdtListener, false);
                }
                // Cleared just before loadAD so a load callback fired during loadAD still leaves
                // it true.
                loaded = false;
                gdtSubAd.loadAD();
            } else {
                String gdtVersion = SDKStatus.getIntegrationSDKVersion();
                int sub = SdkVersion.parseVersion(gdtVersion);
                if (sub >= 1080) {
                    GDTADManager.getInstance().initWith(context, config.appId);
                    gdtAd = new RewardVideoAD(context, config.codeId, gdtListener, false);
                } else {
                    gdtAd = new RewardVideoAD(context, config.appId, config.codeId, gdtListener, false);
                }
                loaded = false;
                gdtAd.loadAD();
            }
            reportUrls(config.requestUrls);
        } catch (Throwable throwable) {
            if (listener != null) {
                listener.onError("gdt reward load error");
            }
        }
    }

    /**
     * The backup load starts before the KS SDK is initialised, so it runs even when this init
     * fails.
     */
    private void initKsAndLoad(AdConfig config) {
        if (config == primaryConfig && config.hasBackup()) {
            if (pickBackupConfig() != null) {
                loadBackup();
            }
        }
        boolean initSuccess = false;
        try {
            SdkConfig sdkConfig = new SdkConfig.Builder().appId(config.appId).showNotification(true).build();
            // init is called on every load, and its boolean result decides whether a request is
            // made.
            initSuccess = KsAdSDK.init(context, sdkConfig);
        } catch (Throwable th) {
            initSuccess = false;
        }
        // If KsAdSDK.init fails or throws, the config is counted as failed and no load is tried.
        if (initSuccess) {
            loadKsAd(config);
        } else {
            if (config.adType == AdConfig.AdType.NOFILL.code) {
                status = 0;
                if (listener != null) {
                    listener.onError("ks sdk init error");
                }
            } else {
                markLoaded(config);
            }
        }
    }

    /**
     * Requests KS reward video ads for the config's numeric code id. The ad is held in ksAd and
     * its interaction listener is attached only at show time.
     */
    private void loadKsAd(final AdConfig config) {
        try {
            ksAd = null;
            // codeId must be a decimal long. Anything else throws NumberFormatException, which
            // marks the race side failed, or reports the generic error for NOFILL.
            KsScene scene = new KsScene.Builder(Long.parseLong(config.codeId)).build();
            // The callback is anonymous and captures config, so a primary and a backup KS load
            // each update their own race flag.
            KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
                @Override
                public final void onError(int i, String s) {
                    if (config.adType == AdConfig.AdType.NOFILL.code) {
                        status = 0;
                        if (listener != null) {
                            listener.onError(i + ":" + s);
                        }
                    } else {
                        markLoaded(config);
                    }
                }

                // The request result count is ignored. Readiness comes only from
                // onRewardVideoAdLoad.
                @Override
                public final void onRequestResult(int i) {

                }

                @Override
                public final void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                    reportUrls(config.loadUrls);
                    // An empty or null list counts as a failed load. In the NOFILL case the
                    // listener is told, but status is not reset.
                    if (list == null || list.isEmpty()) {
                        if (config.adType != AdConfig.AdType.NOFILL.code) {
                            markLoaded(config);
                        } else if (listener != null) {
                            listener.onError("Request error 4017");
                        }
                    } else {
                        // Only the first ad in the list is kept.
                        ksAd = list.get(0);
                        if (config.adType == AdConfig.AdType.NOFILL.code) {
                            status = 2;
                            if (listener != null) {
                                listener.onReady();
                            }
                        } else {
                            if (config.adType == AdConfig.AdType.SUBAD.code) {
                                primaryReady = 1;
                            } else {
                                backupReady = 1;
                            }
                            handler.sendEmptyMessage(305);
                        }
                    }
                }
            });
            // Request URLs are sent after the load call returns, not when the SDK answers.
            reportUrls(config.requestUrls);
        } catch (Throwable throwable) {
            // Unlike the tt and Baidu loaders, a setup failure here marks the race side failed, so
            // message 305 can still settle the outcome.
            if (config.adType != AdConfig.AdType.NOFILL.code) {
                markLoaded(config);
            } else if (listener != null) {
                listener.onError("reward video error");
            }
        }
    }

    private void showTtAd(final Activity activity) {
        // ttCached is a Boolean, so this throws NullPointerException if no tt load callback ever
        // ran. showAd catches it as 4011. The ad is cleared after show, so each load can be shown
        // only once.
        if (ttCached) {
            // showRewardVideoAd uses the activity passed to showAd.
            ttAd.showRewardVideoAd(activity);
            ttAd = null;
        } else {
            if (listener != null) {
                // Same not-loaded message that the Baidu and GDT show paths send.
                listener.onError("成功加载广告后再进行广告展示！");
            }
        }
    }

    /**
     * Readiness is taken from the SDK's isReady rather than the race flags, and the ad shown is
     * whichever Baidu load was created last.
     */
    private void showBaiduNewAd() {
        if (bdNewAd != null && bdNewAd.isReady()) {
            bdNewAd.show();
        } else {
            if (listener != null) {
                listener.onError("成功加载广告后再进行广告展示！");
            }
        }
    }

    /**
     * Same check as the newer Baidu path, applied to the legacy ad object.
     */
    private void showBaiduLegacyAd() {
        if (bdLegacyAd != null && bdLegacyAd.isReady()) {
            bdLegacyAd.show();
        } else {
            if (listener != null) {
                listener.onError("成功加载广告后再进行广告展示！");
            }
        }
    }

    /**
     * The GDT instance is chosen from the race state, not from the config passed in. A ready
     * primary uses gdtSubAd. A ready backup or a NOFILL config uses gdtAd.
     */
    private void showGdtAd(AdConfig config) {
        if (primaryReady == 1) {
            // loaded is shared across platforms. A later load of any GDT or Baidu config that has
            // not yet called back makes this refuse.
            if (!loaded || gdtSubAd == null) {
                if (listener != null) {
                    listener.onError("成功加载广告后再进行广告展示！");
                }
                return;
            }
            try {
                // A downloadConfirm value of 1 installs the shared confirm listener. Any failure
                // while doing so is ignored and the show goes ahead.
                if (config.downloadConfirm == 1) {
                    gdtSubAd.setDownloadConfirmListener(DownloadConfirm.confirmListener);
                }
            } catch (Throwable th) {
            }
            // A GDT ad can be shown only once. A second call gets the already-shown error until a
            // new load.
            if (gdtSubAd.hasShown() == false) {
                // The ad must have at least one second left before expiry. For example, an expire
                // timestamp of 60000 ms allows showing only while elapsedRealtime is below 59000.
                if (SystemClock.elapsedRealtime() < gdtSubAd.getExpireTimestamp() - 1000) {
                    gdtSubAd.showAD();
                } else {
                    if (listener != null) {
                        listener.onError("激励视频广告已过期，请再次请求广告后进行广告展示！");
                    }
                }
            } else {
                if (listener != null) {
                    listener.onError("此条广告已经展示过，请再次请求广告后进行广告展示！");
                }
            }
        } else if (primaryReady == 2 && backupReady == 1 || config.adType == AdConfig.AdType.NOFILL.code) {
            if (!loaded || gdtAd == null) {
                if (listener != null) {
                    listener.onError("成功加载广告后再进行广告展示！");
                }
                return;
            }
            try {
                if (config.downloadConfirm == 1) {
                    gdtAd.setDownloadConfirmListener(DownloadConfirm.confirmListener);
                }
            } catch (Throwable th) {
            }
            if (gdtAd.hasShown() == false) {
                if (SystemClock.elapsedRealtime() < gdtAd.getExpireTimestamp() - 1000) {
                    gdtAd.showAD();
                } else {
                    if (listener != null) {
                        listener.onError("激励视频广告已过期，请再次请求广告后进行广告展示！");
                    }
                }
            } else {
                if (listener != null) {
                    listener.onError("此条广告已经展示过，请再次请求广告后进行广告展示！");
                }
            }
        } else {
            // Reached when no race outcome picks a GDT instance. For example, primaryReady 0 with
            // backupReady 1 reaches here and reports 4016.
            if (listener != null) {
                listener.onError("Request error 4016");
            }
        }
    }

    /**
     * Attaches the interaction listener only at show time, using the config passed in for URLs, so
     * events report the URLs of whichever config showAd chose.
     */
    private void showKsAd(Activity activity, final AdConfig config) {
        if (ksAd != null && ksAd.isAdEnable()) {
            ksAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public final void onVideoSkipToEnd(long l) {

                }

                @Override
                public final void onAdClicked() {
                    reportUrls(config.clickUrls);
                    if (listener != null) {
                        listener.onClick();
                    }
                }

                @Override
                public final void onPageDismiss() {
                    if (listener != null) {
                        listener.onClose();
                    }
                }

                @Override
                public final void onVideoPlayError(int i, int i2) {
                    if (listener != null) {
                        listener.onVideoError(i + ":" + i2);
                    }
                }

                @Override
                public final void onVideoPlayEnd() {
                    reportUrls(config.completeUrls);
                    if (listener != null) {
                        listener.onComplete();
                    }
                }

                @Override
                public final void onVideoPlayStart() {
                    reportUrls(config.showUrls);
                    if (listener != null) {
                        listener.onShow();
                    }
                }

                @Override
                public final void onRewardVerify() {
                    if (listener != null) {
                        listener.onReward();
                    }
                }

                @Override
                public final void onRewardStepVerify(int i, int i2) {

                }
            });
            // Opens the ad over the given activity. The listener above must be set before this
            // call to catch the first events.
            ksAd.showRewardVideoAd(activity, null);
        } else {
            if (listener != null) {
                listener.onError("video is not ready");
            }
        }
    }

    /**
     * Show ad
     *
     * @param activity activity used by some platforms to show the ad
     */
    public final void showAd(Activity activity) {
        if (primaryConfig != null) {
            AdConfig showAdConfig = null;
            try {
                // NOFILL ignores the race flags and always shows the primary, relying on the
                // platform show method to refuse when nothing loaded.
                if (primaryConfig.adType == AdConfig.AdType.NOFILL.code) {
                    showAdConfig = primaryConfig;
                } else {
                    // The primary is preferred whenever it loaded, even if the backup also loaded.
                    // For example, primaryReady 1 and backupReady 1 show the primary.
                    if (primaryReady == 1) {
                        showAdConfig = primaryConfig;
                    } else if (backupReady == 1) {
                        showAdConfig = backupConfig;
                    } else {
                        showAdConfig = null;
                    }
                }
            } catch (Throwable throwable) {
                // After 4023 showAdConfig stays null, so 4012 is also reported below.
                if (listener != null) {
                    listener.onError("Request error 4023");
                }
            }

            if (showAdConfig != null) {
                try {
                    if (showAdConfig.platform.equals("qa_hads")) {
                        // Picks the loader by the shown config's role, matching how loadHadsAd
                        // stored it.
                        HadsRewardVideoAdLoader hads = showAdConfig.adType == AdConfig.AdType.SUBAD.code ? hadsSubAd : hadsAd;
                        if (hads != null && hads.isCached()) {
                            hads.showVideo();
                        } else {
                            if (listener != null) {
                                listener.onError("video is not ready");
                            }
                        }
                    } else if (showAdConfig.platform.equals("qa_ks")) {
                        showKsAd(activity, showAdConfig);
                    } else if (showAdConfig.platform.equals("qa_gdt")) {
                        showGdtAd(showAdConfig);
                    } else if (showAdConfig.platform.equals("qa_bd")) {
                        // Repeats the class check so the show path matches the SDK generation used
                        // for loading.
                        if (isBaiduAvailable()) {
                            showBaiduNewAd();
                        } else {
                            showBaiduLegacyAd();
                        }
                    } else if (showAdConfig.platform.equals("qa_tt")) {
                        showTtAd(activity);
                    } else {
                        if (listener != null) {
                            listener.onError("Request error 4010");
                        }
                    }
                } catch (Throwable thr) {
                    if (listener != null) {
                        listener.onError("Request error 4011");
                    }
                }
            } else {
                if (listener != null) {
                    listener.onError("Request error 4012");
                }
            }
        } else {
            if (listener != null) {
                listener.onError("Request error 4022");
            }
        }
    }

    /**
     * check if ad is ready for showing or not
     *
     * @return true：ready to show  false：not ready
     */
    public static boolean isReady() {
        if (status == 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each URL is sent as a fire-and-forget report with ignored responses. A null list throws
     * NullPointerException, which is caught and printed, so a missing URL list skips reporting.
     */
    final void reportUrls(ArrayList<String> urls) {
        try {
            for (String item : urls) {
                // Each URL gets its own ReportRequest, sent with the fixed value 261. A failing
                // send does not stop the loop, because its callbacks do nothing.
                HttpClient.send(item, 261, new ReportRequest(), new SendCallback() {
                    @Override
                    public final void onResponse(Object response) {
                    }

                    @Override
                    public final void onError(Object error) {
                    }
                });
            }
        } catch (Exception e) {
            // Only Exception is caught here. Errors that are not Exceptions propagate to the
            // caller, which may be an SDK callback.
            e.printStackTrace();
        }
    }

    /**
     * This keeps the first non-null backup entry. If every entry is null, it returns the previous
     * backupConfig, which may be null. An empty or null backups list behaves the same way or
     * throws.
     */
    private AdConfig pickBackupConfig() {
        // Iterates in list order. For example, the list [null, B, C] picks B, and later calls pick
        // B again.
        for (AdConfig backup : primaryConfig.backups) {
            if (backup != null) {
                backupConfig = backup;
                break;
            }
        }
        return backupConfig;
    }

}
