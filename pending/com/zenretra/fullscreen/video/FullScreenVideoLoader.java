/*
 * Loads and shows one full-screen video ad for a placement by sending the request to one of four
 * ad SDKs, chosen by the config's platform string, with an optional backup config loaded in
 * parallel. The constructor looks up the placement's AdConfig. load() starts the primary request,
 * and when preload is enabled it starts the backup first. Each SDK callback records a per-config
 * stage and posts message 305, so the main-thread handler decides once whether to call onLoaded or
 * onError. NOFILL configs skip this step and report straight to the callback. show() picks the
 * ready config and calls the matching SDK's show path, while reportUrls fires the config's
 * tracking URLs for request, load, ready, show, click and completion events.
 */
package com.zenretra.fullscreen.video;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.mobads.AdView;
import com.baidu.mobads.rewardvideo.FullScreenVideoAd;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.SdkConfig;
import com.zenretra.ads.common.GlobalConfig;
import com.zenretra.ads.config.AdConfigManager;
import com.zenretra.ads.download.DownloadConfirm;
import com.zenretra.ads.model.AdConfig;
import com.zenretra.ads.model.AdItem;
import com.zenretra.core.net.HttpClient;
import com.zenretra.core.net.callback.SendCallback;
import com.zenretra.core.util.MessageFactory;
import com.zenretra.core.util.SdkVersion;
import com.zenretra.hads.http.request.ReportRequest;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 广告请求类
 */
public final class FullScreenVideoLoader {
    /**
     * Static, so every loader instance shares it and isLoaded() reads it: 0 means idle or failed,
     * 1 means a request is in flight, 2 means an ad is ready. Whichever instance writes last
     * decides what isLoaded() returns.
     */
    protected static volatile int loadState = 0;
    /**
     * Config found for the placement. It stays null when the lookup fails, and load() and show()
     * then report errors 1109 and 1122.
     */
    AdConfig primaryAd;
    /**
     * First non-null entry of primaryAd.backupAds, set by findSecondaryAd(). It stays null when no
     * backup exists, which message 305 treats as nothing left to wait for.
     */
    AdConfig secondaryAd;
    //是否完成广告请求
    boolean finished;
    /**
     * Receives every outcome. Each call site checks it for null, so a null callback just silences
     * events.
     */
    AdCallback listener;

    /**
     * Holds the first item of the list returned to requestKsAd(). It is cleared at the start of
     * each request.
     */
    KsFullScreenVideoAd ksAd;
    /**
     * Set false when a new ad object arrives and true once its video is cached. Message 308 shows
     * the ad only while it is true.
     */
    Boolean cached;
    /**
     * Set to null once it has been shown, so a second show request reports an error instead of
     * showing the same ad again.
     */
    TTFullScreenVideoAd ttAd;
    /**
     * Replaced on every loadBdAd() call. showBdAd() uses whatever it holds, gated by its own
     * isReady() check.
     */
    private FullScreenVideoAd baiduAd;
    //广告代码对象
    UnifiedInterstitialAD firstInterstitialAd;
    /**
     * SUBAD configs load into subInterstitialAd, and every other type, NOFILL included, loads into
     * firstInterstitialAd. showGdtAd() chooses between the two by primaryStage.
     */
    UnifiedInterstitialAD subInterstitialAd;
    //广告是否准备好
    boolean adReady;
    /**
     * Stage of the SUBAD-type request: 0 not settled, 1 ad ready, 2 finished without a usable ad.
     * secondaryStage tracks every other non-NOFILL type the same way.
     */
    int primaryStage;
    int secondaryStage;
    /**
     * Placement configs, keyed by posId plus the suffix _fullVideo.
     */
    private HashMap<String, AdItem> adConfigMap;
    private Context context;
    /**
     * Bound to the main looper, so the stage decision (305) and the qa_tt show (308) run one at a
     * time on the UI thread, whatever thread the SDK callback used.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted after any non-NOFILL request settles. It re-checks both stages each time
                // and acts only on the first combination that settles the outcome.
                case 305:

                    //是否已经完成广告请求
                    if (finished) {
                        // finished is reset only in loadConfig. After one outcome, later 305
                        // messages, such as a slower backup finishing, are ignored for the life of
                        // this loader.
                        return;
                    }


                    // A ready primary wins at once, even while the secondary is still loading.
                    if (primaryStage == 1) {

                        finished = true;
                        loadState = 2;
                        // readyReportUrls are sent only from this handler, so NOFILL configs,
                        // which report readiness directly, never send them.
                        if (primaryAd != null) {
                            reportUrls(primaryAd.readyReportUrls);
                        }

                        if (listener != null) {
                            listener.onLoaded();
                        }

                    } else if (primaryStage == 2 && secondaryStage == 1) {

                        // The secondary counts only after the primary has failed. primaryStage 0
                        // with secondaryStage 1 matches no branch and waits for the primary to
                        // settle.
                        finished = true;
                        loadState = 2;
                        if (secondaryAd != null) {
                            reportUrls(secondaryAd.readyReportUrls);
                        }

                        if (listener != null) {
                            listener.onLoaded();
                        }

                    } else if (primaryStage == 2 && (secondaryStage == 2 || secondaryAd == null
                            || !primaryAd.isPreloadEnabled())) {

                        // Gives up when the primary failed and there is nothing left to wait for:
                        // the backup failed too, none exists, or preload is off so none was
                        // started. Example: primaryStage 2, secondaryStage 0 and a non-null
                        // secondaryAd with preload on match no branch, so the loader keeps
                        // waiting.
                        finished = true;
                        loadState = 0;

                        if (listener != null) {
                            listener.onError("Request error 1115");
                        }

                    }
                    break;
                // Runs the qa_tt show on the main thread, using the Activity carried in msg.obj.
                case 308:
                    try {

                        // Needs both the flag set by onFullScreenVideoCached() and an ad that has
                        // not been shown yet.
                        if (cached && ttAd != null) {
                            Activity activity = (Activity) msg.obj;
                            ttAd.showFullScreenVideoAd(activity);
                            //防止反复调用
                            ttAd = null;
                        } else {

                            if (listener != null) {
                                listener.onError("成功加载广告后再进行广告展示！");
                            }

                        }

                    } catch (Throwable e) {
                        // Any failure during the show, such as msg.obj not being an Activity, is
                        // reported as error 1120.
                        if (listener != null) {
                            listener.onError("Request error 1120");
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 初始化参数
     *
     * @param context 上下文
     * @param posId   广告位id参数
     */
    public FullScreenVideoLoader(Context context, String posId,
                                 AdCallback callback) {
        // The listener is set before loadConfig runs. loadConfig's result is ignored, so a failed
        // lookup shows up later as primaryAd being null.
        listener = callback;

        loadConfig(context, posId);
    }


    /**
     * Looks up posId + "_fullVideo", so posId "123" reads key "123_fullVideo". An empty map
     * returns false before primaryAd is set. A missing key makes adConfigItem null, the
     * dereference throws, and the catch returns false with primaryAd unchanged. With preload
     * enabled, the backup is found here so message 305 can tell whether one exists.
     */
    private boolean loadConfig(Context context, String posId) {
        this.context = context;
        //广告是否已经请求完成
        finished = false;
        adConfigMap = AdConfigManager.getAdConfigMap(context);
        if (this.adConfigMap == null || this.adConfigMap.size() <= 0) {
            return false;
        }
        try {

            AdItem adConfigItem = this.adConfigMap.get(posId + "_fullVideo");
            primaryAd = adConfigItem.config;
            if (primaryAd.isPreloadEnabled()) {
                //查找后续广告
                findSecondaryAd();
            }
        } catch (Exception e) {

            return false;
        }
        return true;
    }

    /**
     * 广告加载
     */
    public void load() {
        if (primaryAd == null) {
            if (listener != null) {
                listener.onError("Request error 1109");
            }
            return;

        }

        // loadState becomes 1 only for a known platform. An unknown one reports 1107 and leaves
        // loadState as it was. Any exception the chosen loader does not catch itself ends up as
        // error 1108.
        try {


            if (primaryAd.platform.equals("qa_ks")) {
                loadState = 1;
                initKsSdkAndLoad(primaryAd);
            } else if (primaryAd.platform.equals("qa_gdt")) {
                loadState = 1;
                loadGdtAd(primaryAd);
            } else if (primaryAd.platform.equals("qa_bd")) {
                loadState = 1;
                loadBdAd(primaryAd);
            } else if (primaryAd.platform.equals("qa_tt")) {
                loadState = 1;
                initTtAndLoad(primaryAd);
            } else {
                if (listener != null) {
                    listener.onError("Request error 1107");
                }
            }


        } catch (Throwable e) {

            if (listener != null) {
                listener.onError("Request error 1108");
            }
        }
    }

    /**
     * Starts the backup with the same per-platform loaders. It is called only from a loader
     * handling primaryAd, after findSecondaryAd() returned non-null. An unknown platform string
     * starts nothing and leaves secondaryStage at 0.
     */
    private void loadSecondaryAd() {

        if (secondaryAd.platform.equals("qa_gdt")) {
            loadGdtAd(secondaryAd);
        } else if (secondaryAd.platform.equals("qa_ks")) {
            initKsSdkAndLoad(secondaryAd);
        } else if (secondaryAd.platform.equals("qa_bd")) {
            loadBdAd(secondaryAd);
        } else if (secondaryAd.platform.equals("qa_tt")) {
            //穿山甲全屏视频
            initTtAndLoad(secondaryAd);
        }

    }

    /**
     * 将该广告对应的阶段置为2，并触发瀑布流处理
     */
    final void markLoaded(AdConfig adconfig) {

        // Every caller reaches this on an error, an empty result or an init failure, so stage 2
        // means the request ended without an ad. The 305 handler then moves on to the backup or
        // gives up.
        if (adconfig.type == AdConfig.AdType.SUBAD.code) {
            primaryStage = 2;
        } else {
            secondaryStage = 2;
        }
        handler.sendEmptyMessage(305);
    }

    /**
     * 穿山甲sdk 初始化
     */
    private void initTtAndLoad(final AdConfig config) {
        try {
            // GlobalConfig.ttInited is process-wide, so init runs until one success callback sets
            // it. A failed init leaves it false, and the next call tries again.
            if (!GlobalConfig.ttInited) {

                TTAdConfig ttAdConfig = new TTAdConfig.Builder()
                        .appId(config.appId)
                        .useTextureView(false) //默认使用SurfaceView播放视频广告,当有SurfaceView冲突的场景，可以使用TextureView
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .supportMultiProcess(false) //是否支持多进程
                        .build();
                //初始化sdk
                TTAdSdk.init(context, ttAdConfig, new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {
                        GlobalConfig.ttInited = true;
                    }

                    @Override
                    public void fail(int code, String msg) {

                        GlobalConfig.ttInited = false;
                    }
                });
            }

            // The load starts right after init is requested, without waiting for the init
            // callback.
            loadTtAd(config);

        } catch (Throwable e) {
            if (listener != null) {
                listener.onError("reward video error 1119");
            }
        }
    }

    private void loadTtAd(final AdConfig config) {
        try {

            // Only the primary request starts the backup, and it does so before its own request,
            // so both run in parallel. The backup's own call skips this block because its config
            // is secondaryAd.
            if (config == primaryAd && config.isPreloadEnabled()) {
                AdConfig adp = findSecondaryAd();
                if (adp != null) {
                    //加载后续广告
                    loadSecondaryAd();
                }

            }

            TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);   // this需要上下文
            int wpx = SdkVersion.getScreenWidth(context);
            int hpx = SdkVersion.getScreenHeight(context);

            // Falls back to 1080x1920 px when either dimension reads 0. The size is passed to the
            // SDK in dp through px2dip.
            if (wpx == 0 || hpx == 0) {
                wpx = 1080;
                hpx = 1920;

            }
            //创建广告请求参数AdSlot,具体参数含义参考文档
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(config.codeId) //广告位id
                    .setExpressViewAcceptedSize(SdkVersion.px2dip(context, wpx), SdkVersion.px2dip(context, hpx)) //期望模板广告view的size,单位dp
                    .build();
            //请求广告，对请求回调的广告作渲染处理
            mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String msg) {
                    // NOFILL has no backup stage, so its errors go straight to the listener and
                    // reset loadState. Other types record stage 2 and let message 305 decide.
                    if (config.type == AdConfig.AdType.NOFILL.code) {
                        loadState = 0;
                        if (listener != null) {
                            listener.onError(code + " " + msg);
                        }
                    } else {
                        markLoaded(config);

                    }
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {

                    // Load URLs are reported even when the returned ad is null.
                    reportUrls(config.loadReportUrls);

                    // Reset so a newly returned ad cannot be shown until its own video has been
                    // cached.
                    cached = false;
                    ttAd = ad;
                    if (ttAd == null) {
                        if (config.type == AdConfig.AdType.NOFILL.code) {
                            if (listener != null) {
                                listener.onError("Request error 1118");
                            }
                        } else {
                            markLoaded(config);

                        }
                        return;
                    }

                    // Interaction events are wired at load time, so they are already in place when
                    // message 308 later shows the ad.
                    ttAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                        /**
                         * 视频广告展示
                         */
                        @Override
                        public void onAdShow() {
                            reportUrls(config.showReportUrls);

                            if (listener != null) {
                                listener.onShow();
                            }
                        }

                        /**
                         * 视频广告点击
                         */
                        @Override
                        public void onAdVideoBarClick() {
                            reportUrls(config.clickReportUrls);
                            if (listener != null) {
                                listener.onClick();
                            }

                        }

                        /**
                         * 视频广告关闭
                         */
                        @Override
                        public void onAdClose() {
                            if (listener != null) {
                                listener.onClose();
                            }
                        }

                        /**
                         * 视频广告播放完成
                         */
                        @Override
                        public void onVideoComplete() {
                            reportUrls(config.completeReportUrls);

                            if (listener != null) {
                                listener.onComplete();
                            }


                        }


                        @Override
                        public void onSkippedVideo() {

                            if (listener != null) {
                                listener.onSkip();
                            }
                        }

                    });

                }

                // Only the no-argument cached callback below marks readiness; this overload is
                // left empty.
                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {

                }

                @Override
                public void onFullScreenVideoCached() {

                    // Readiness is declared here rather than in onFullScreenVideoAdLoad, because
                    // message 308 checks cached. NOFILL reports onLoaded directly, while other
                    // types set stage 1 and post 305.
                    cached = true;

                    if (config.type == AdConfig.AdType.NOFILL.code) {
                        loadState = 2;
                        if (listener != null) {
                            listener.onLoaded();
                        }
                    } else {
                        if (config.type == AdConfig.AdType.SUBAD.code) {
                            primaryStage = 1;
                        } else {
                            secondaryStage = 1;
                        }
                        handler.sendEmptyMessage(305);
                    }

                }

            });
            
            // Request URLs are sent only after the request has been issued, and not at all if
            // building or issuing it threw.
            reportUrls(config.requestReportUrls);
        } catch (Throwable e) {

            if (listener != null) {
                listener.onError("reward video error 1121");
            }
        }

    }

    private void loadBdAd(final AdConfig config) {


        // Same backup start as in loadTtAd, but outside the try, so an exception here goes up to
        // the caller, such as load()'s catch.
        if (config == primaryAd && config.isPreloadEnabled()) {
            AdConfig adp = findSecondaryAd();
            if (adp != null) {
                //加载后续广告
                loadSecondaryAd();
            }

        }

        try {

            // 设置AppSID
            AdView.setAppSid(context, config.appId);//必须

            // Each event reports the URLs of the config this listener was built for, primary or
            // backup.
            final FullScreenVideoAd.FullScreenVideoAdListener fullScreenVideoAdListener = new FullScreenVideoAd.FullScreenVideoAdListener() {

                @Override
                public void onAdShow() {
                    reportUrls(config.showReportUrls);


                    if (listener != null) {
                        listener.onShow();
                    }
                }

                @Override
                public void onAdClick() {
                    reportUrls(config.clickReportUrls);

                    if (listener != null) {
                        listener.onClick();
                    }
                }

                @Override
                public void onAdClose(float v) {

                    if (listener != null) {
                        listener.onClose();
                    }
                }

                @Override
                public void onAdFailed(String arg0) {

                    if (config.type == AdConfig.AdType.NOFILL.code) {
                        loadState = 0;
                        if (listener != null) {
                            listener.onError(arg0);
                        }
                    } else {
                        markLoaded(config);

                    }
                }

                @Override
                public void onVideoDownloadSuccess() {


                    reportUrls(config.loadReportUrls);


                    // adReady is a single flag shared by every platform and by both requests.
                    adReady = true;

                    // NOFILL reports readiness directly; other types mark their stage 1 and let
                    // 305 decide.
                    if (config.type == AdConfig.AdType.NOFILL.code) {
                        loadState = 2;
                        if (listener != null) {
                            listener.onLoaded();
                        }
                    } else {
                        if (config.type == AdConfig.AdType.SUBAD.code) {
                            primaryStage = 1;
                        } else {
                            secondaryStage = 1;
                        }
                        handler.sendEmptyMessage(305);
                    }

                }

                // A download failure reports an error directly only for NOFILL configs. Other
                // types record the failure and let message 305 decide the outcome.
                @Override
                public void onVideoDownloadFailed() {
                    if (config.type == AdConfig.AdType.NOFILL.code) {
                        loadState = 0;
                        if (listener != null) {
                            listener.onError("onVideoDownloadFailed");
                        }
                    } else {
                        markLoaded(config);
                    }
                }

                @Override
                public void playCompletion() {
                    reportUrls(config.completeReportUrls);

                    if (listener != null) {
                        listener.onComplete();
                    }
                }

                @Override
                public void onAdSkip(float v) {

                    if (listener != null) {
                        listener.onSkip();
                    }
                }

            };

            baiduAd = new FullScreenVideoAd(context, config.codeId, fullScreenVideoAdListener, true);
            // Cleared before load() so a true left over from an earlier request cannot mark this
            // one ready.
            adReady = false;
            baiduAd.load();
            
            reportUrls(config.requestReportUrls);
        } catch (Throwable e) {

            if (listener != null) {
                listener.onError("bd reward load error");
            }
        }
    }

    /**
     * 加载广点通全屏视频广告 内部
     */
    private void loadGdtAd(final AdConfig config) {

        // Same backup start as in loadTtAd, before this request is built.
        if (config == primaryAd && config.isPreloadEnabled()) {
            AdConfig adp = findSecondaryAd();
            if (adp != null) {
                //加载后续广告
                loadSecondaryAd();
            }

        }
        try {

            // Video events are attached only after onADReceive, to whichever slot received the ad.
            // onVideoStart drives onShow, while show URLs come from onADExposure.
            final UnifiedInterstitialMediaListener mediaListener = new UnifiedInterstitialMediaListener() {
                @Override
                public void onVideoInit() {

                }

                @Override
                public void onVideoLoading() {

                }

                @Override
                public void onVideoReady(long l) {

                }

                @Override
                public void onVideoStart() {

                    if (listener != null) {
                        listener.onShow();
                    }
                }

                @Override
                public void onVideoPause() {

                }

                @Override
                public void onVideoComplete() {

                    if (listener != null) {
                        listener.onComplete();
                    }
                }

                @Override
                public void onVideoError(AdError adError) {

                    if (listener != null) {
                        // Code and message are joined with "&&", so code 7 with message "timeout"
                        // becomes "7&&timeout".
                        listener.onPlayError(adError.getErrorCode() + "&&" + adError.getErrorMsg());
                    }
                }

                @Override
                public void onVideoPageOpen() {

                }

                @Override
                public void onVideoPageClose() {

                    // Closing the video page is reported to the listener as a skip.
                    if (listener != null) {
                        listener.onSkip();
                    }
                }
            };

            final UnifiedInterstitialADListener adListener = new UnifiedInterstitialADListener() {
                @Override
                public void onADReceive() {

                    try {

                        reportUrls(config.loadReportUrls);

                        adReady = true;

                        // NOFILL configs were loaded into firstInterstitialAd by the non-SUBAD
                        // branch below, so that slot gets the listeners.
                        if (config.type == AdConfig.AdType.NOFILL.code) {
                            try {
                                // Attached only when downloadConfirm is 1. A failure here is
                                // swallowed so that readiness is still reported.
                                if (config.downloadConfirm == 1) {
                                    firstInterstitialAd.setDownloadConfirmListener(DownloadConfirm.confirmListener);
                                }
                            } catch (Throwable tx) {

                            }
                            firstInterstitialAd.setMediaListener(mediaListener);
                            loadState = 2;
                            if (listener != null) {
                                listener.onLoaded();
                            }
                        } else {

                            try {
                                if (config.downloadConfirm == 1) {
                                    if (config.type == AdConfig.AdType.SUBAD.code) {
                                        subInterstitialAd.setDownloadConfirmListener(DownloadConfirm.confirmListener);
                                    } else if (config.type == AdConfig.AdType.FIRSTAD.code) {
                                        firstInterstitialAd.setDownloadConfirmListener(DownloadConfirm.confirmListener);
                                    }

                                }
                            } catch (Throwable tx) {

                            }
                            // Non-SUBAD types other than FIRSTAD got no download confirmation
                            // listener above, but every non-SUBAD type gets the media listener on
                            // firstInterstitialAd.
                            if (config.type == AdConfig.AdType.SUBAD.code) {
                                subInterstitialAd.setMediaListener(mediaListener);
                            } else {
                                firstInterstitialAd.setMediaListener(mediaListener);
                            }
                            // SUBAD sets primaryStage and the other types set secondaryStage,
                            // which matches the slot showGdtAd() picks for each stage.
                            if (config.type == AdConfig.AdType.SUBAD.code) {
                                primaryStage = 1;
                            } else {
                                secondaryStage = 1;
                            }
                            handler.sendEmptyMessage(305);
                        }
                    } catch (Throwable e) {
                        // Any failure while wiring the listeners reports 4013 and leaves both
                        // stages unchanged.
                        if (listener != null) {
                            listener.onError("Request error 4013");
                        }

                    }


                }

                @Override
                public void onNoAD(AdError adError) {
                    try {

                        // Same split as the other platforms: NOFILL reports the SDK error, and
                        // other types record stage 2.
                        if (config.type == AdConfig.AdType.NOFILL.code) {
                            loadState = 0;
                            if (listener != null) {
                                listener.onError(adError.getErrorCode() + "&&" + adError.getErrorMsg());
                            }
                        } else {
                            markLoaded(config);

                        }
                    } catch (Throwable e) {
                        if (listener != null) {
                            listener.onError("onError 4014");
                        }

                    }
                }


                @Override
                public void onRenderSuccess() {

                }

                @Override
                public void onRenderFail() {

                }

                @Override
                public void onVideoCached() {

                }

                // Exposure only reports show URLs; the onShow callback comes from the media
                // listener's onVideoStart.
                @Override
                public void onADExposure() {
                    reportUrls(config.showReportUrls);

                }

                @Override
                public void onADClicked() {

                    reportUrls(config.clickReportUrls);

                    if (listener != null) {
                        listener.onClick();
                    }
                }

                @Override
                public void onADLeftApplication() {


                }

                @Override
                public void onADClosed() {

                    if (listener != null) {
                        listener.onClose();
                    }
                }

                @Override
                public void onADOpened() {

                }


            };

            // The slot's previous ad is closed and destroyed before it is replaced, so a reload
            // never leaves two live instances in one slot.
            if (config.type == AdConfig.AdType.SUBAD.code) {
                if (subInterstitialAd != null) {
                    subInterstitialAd.close(); // 如果之前的插屏正在展示，请调用close先关闭
                    subInterstitialAd.destroy();
                    subInterstitialAd = null;
                }

                // At a parsed SDK version of 1080 or above, the SDK is first given the app id
                // through GDTADManager and the ad is built from the code id alone; otherwise the
                // app id goes to the constructor. context must be an Activity for either cast, or
                // the catch reports gdt reward load error.
                if (SdkVersion.parseVersion(SDKStatus.getIntegrationSDKVersion()) >= 1080) {

                    GDTADManager.getInstance().initWith(context, config.appId);
                    subInterstitialAd = new UnifiedInterstitialAD((Activity) context, config.codeId, adListener);
                } else {
                    subInterstitialAd = new UnifiedInterstitialAD((Activity) context, config.appId, config.codeId, adListener);
                }
                FullScreenVideoLoader.configureVideoOption(subInterstitialAd);
                // Cleared before loading, as in loadBdAd().
                adReady = false;
                subInterstitialAd.loadFullScreenAD();
            } else {

                if (firstInterstitialAd != null) {
                    firstInterstitialAd.close(); // 如果之前的插屏正在展示，请调用close先关闭
                    firstInterstitialAd.destroy();
                    firstInterstitialAd = null;
                }

                if (SdkVersion.parseVersion(SDKStatus.getIntegrationSDKVersion()) >= 1080) {

                    GDTADManager.getInstance().initWith(context, config.appId);
                    firstInterstitialAd = new UnifiedInterstitialAD((Activity) context, config.codeId, adListener);
                } else {
                    firstInterstitialAd = new UnifiedInterstitialAD((Activity) context, config.appId, config.codeId, adListener);
                }

                FullScreenVideoLoader.configureVideoOption(firstInterstitialAd);
                adReady = false;
                firstInterstitialAd.loadFullScreenAD();
            }
            
            reportUrls(config.requestReportUrls);
        } catch (Throwable e) {

            if (listener != null) {
                listener.onError("gdt reward load error");
            }
        }

    }

    /**
     * Turns on muted autoplay for the given ad; a null ad is skipped.
     */
    private static void configureVideoOption(UnifiedInterstitialAD interstitialAD) {
		/*设置自动播放时静音*/
        VideoOption videoOption = new VideoOption.Builder().setAutoPlayMuted(true).build();

        if (interstitialAD != null) {
            interstitialAD.setVideoOption(videoOption);
        }
    }


    private void initKsSdkAndLoad(final AdConfig config) {

        // Same backup start as in loadTtAd, done before this SDK's init.
        if (config == primaryAd && config.isPreloadEnabled()) {
            AdConfig adp = findSecondaryAd();
            if (adp != null) {
                //加载后续广告
                loadSecondaryAd();
            }

        }


        boolean ksInit = false;
        try {
            // init returns whether the SDK came up. An exception leaves ksInit false, which is
            // handled exactly like a failed init.
            ksInit = KsAdSDK.init(context, new SdkConfig.Builder()
                    .appId(config.appId)
                    .showNotification(true)
                    .build());
        } catch (Throwable ex) {

        }
        if (ksInit) {
            requestKsAd(config);
        } else {

            // On init failure, NOFILL reports it and resets loadState, while other types mark
            // stage 2 so that the backup or a final error follows.
            if (config.type == AdConfig.AdType.NOFILL.code) {
                loadState = 0;
                if (listener != null) {
                    listener.onError("ks sdk init error");
                }
            } else {
                markLoaded(config);

            }
        }

    }

    private void requestKsAd(final AdConfig config) {

        try {


            // Cleared first so show() cannot pick up an ad from an earlier request while this one
            // is pending or after it fails.
            ksAd = null;

            // codeId must be numeric. If it is not, parseLong throws, and the catch below marks the
            // stage failed, or reports "reward video error" for NOFILL.
            KsScene scene = new KsScene.Builder(Long.parseLong(config.codeId))
                    .build();
            KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {

                @Override
                public void onRequestResult(int i) {

                }

                @Override
                public void onError(int code, String msg) {
                    if (config.type == AdConfig.AdType.NOFILL.code) {
                        loadState = 0;
                        if (listener != null) {
                            listener.onError(code + ":" + msg);
                        }
                    } else {
                        markLoaded(config);

                    }
                }

                @Override
                public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {

                    reportUrls(config.loadReportUrls);

                    // A null or empty list counts as no fill: stage 2 for backup-capable types,
                    // error 1117 for NOFILL.
                    if (list == null || list.isEmpty()) {

                        if (config.type != AdConfig.AdType.NOFILL.code) {
                            markLoaded(config);

                        } else {
                            if (listener != null) {
                                listener.onError("Request error 1117");
                            }
                        }

                        return;
                    }
                    // Only the first ad of the list is kept.
                    ksAd = list.get(0);
                    if (config.type == AdConfig.AdType.NOFILL.code) {
                        loadState = 2;
                        if (listener != null) {
                            listener.onLoaded();
                        }
                    } else {
                        if (config.type == AdConfig.AdType.SUBAD.code) {
                            primaryStage = 1;
                        } else {
                            secondaryStage = 1;
                        }
                        handler.sendEmptyMessage(305);
                    }
                }
            });
            
            // Request URLs are sent after the request is issued, as on the other platforms.
            reportUrls(config.requestReportUrls);
        } catch (Throwable ex) {
            if (config.type != AdConfig.AdType.NOFILL.code) {
                markLoaded(config);
            } else if (listener != null) {
                listener.onError("reward video error");
            }
        }
    }

    // 外部调用的方法
    public void show(Activity activity) {
        if (primaryAd == null) {
            if (listener != null) {
                listener.onError("Request error 1122");
            }
            return;
        }
        AdConfig adConfig = null;
        // A NOFILL primary is always shown. Otherwise the loaded primary is preferred over the
        // loaded secondary. If neither is ready, error 1112 is reported.
        try {

            if (primaryAd.type == AdConfig.AdType.NOFILL.code) {
                adConfig = primaryAd;
            } else if (primaryStage == 1) {

                adConfig = primaryAd;
            } else if (secondaryStage == 1) {
                adConfig = secondaryAd;
            } else {
                adConfig = null;

            }
        } catch (Throwable ex) {

            // After a failure here, adConfig stays null, so error 1112 is also reported below.
            if (listener != null) {
                listener.onError("Request error 1123");
            }
        }
        // Dispatch mirrors load(). Each platform shows the ad object its loader stored, and
        // adConfig is passed where the show listeners need its report URLs.
        if (adConfig != null) {
            try {

                if (adConfig.platform.equals("qa_ks")) {
                    showKsAd(activity, adConfig);
                } else if (adConfig.platform.equals("qa_gdt")) {
                    showGdtAd(activity, adConfig);
                } else if (adConfig.platform.equals("qa_bd")) {
                    // showBdAd ignores both the activity and the chosen config; it shows whatever
                    // baiduAd holds.
                    showBdAd();
                } else if (adConfig.platform.equals("qa_tt")) {

                    // qa_tt goes through message 308 so that the show runs on the main thread.
                    sendShowMessage(activity);
                } else {
                    if (listener != null) {
                        listener.onError("Request error 1110");
                    }
                }

            } catch (Throwable ex) {
                if (listener != null) {
                    listener.onError("Request error 1111");
                }
            }
        } else {
            if (listener != null) {
                listener.onError("Request error 1112");
            }
        }

    }


    /**
     * Reads the static loadState, so it reflects whichever loader instance changed it last, not
     * only this placement.
     */
    public static boolean isLoaded() {
        return loadState == 2;
    }

    /**
     * 上报URL数组
     */
    final void reportUrls(ArrayList<String> urls) {

        // Each URL is sent on its own and its result is ignored. A null list makes the loop throw,
        // and the catch absorbs it, so a config without that list reports nothing.
        try {
            for (String url : urls) {
                HttpClient.send(url, 261, new ReportRequest(), new SendCallback() {
                    @Override
                    public void onSuccess(Object response) {

                    }

                    @Override
                    public void onFailure(Object exception) {

                    }
                });
            }
        } catch (Exception ex) {

        }

    }

    private void showBdAd() {

        // Shows only when an ad exists and reports itself ready; otherwise the listener gets the
        // not-loaded message.
        if (baiduAd != null && baiduAd.isReady()) {
            baiduAd.show();
        } else {
            if (listener != null) {
                listener.onError("成功加载广告后再进行广告展示！");
            }

        }


    }

    private void showGdtAd(Activity activity, AdConfig config) {

        // primaryStage 1 means the SUBAD request is ready, so subInterstitialAd is shown.
        // firstInterstitialAd is used for a NOFILL config, or once the primary failed and the
        // secondary is ready. A secondary that is ready while primaryStage is still 0 reaches
        // error 1116.
        if (primaryStage == 1) {

            if (adReady && subInterstitialAd != null) {
                // adReady stays true after a show, so isValid() is what stops a second show of the
                // same ad.
                if (subInterstitialAd.isValid()) {
                    subInterstitialAd.showFullScreenAD(activity);
                } else {

                    if (listener != null) {
                        listener.onError("广告已经展示或未成功拉取，请拉取广告后再进行展示!");
                    }
                }
            } else {

                if (listener != null) {
                    listener.onError("成功加载广告后再进行广告展示！");
                }

            }
        } else if ((primaryStage == 2 && secondaryStage == 1) || config.type == AdConfig.AdType.NOFILL.code) {
            if (adReady && firstInterstitialAd != null) {
                if (firstInterstitialAd.isValid()) {
                    firstInterstitialAd.showFullScreenAD(activity);
                } else {

                    if (listener != null) {
                        listener.onError("广告已经展示或未成功拉取，请拉取广告后再进行展示!");
                    }
                }
            } else {

                if (listener != null) {
                    listener.onError("成功加载广告后再进行广告展示！");
                }

            }
        } else {

            if (listener != null) {
                listener.onError("Request error 1116");
            }
        }

    }

    private void showKsAd(Activity activity, AdConfig config) {
        // The interaction listener is attached at show time and uses config for the click, show
        // and completion URLs. The ad must also report isAdEnable().
        if (ksAd != null && ksAd.isAdEnable()) {
            ksAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdClicked() {

                    reportUrls(config.clickReportUrls);

                    if (listener != null) {
                        listener.onClick();
                    }
                }

                @Override
                public void onPageDismiss() {

                    if (listener != null) {
                        listener.onClose();
                    }

                }

                @Override
                public void onSkippedVideo() {

                    if (listener != null) {
                        listener.onSkip();
                    }

                }

                @Override
                public void onVideoPlayEnd() {
                    reportUrls(config.completeReportUrls);

                    if (listener != null) {
                        listener.onComplete();
                    }
                }

                @Override
                public void onVideoPlayError(int code, int extra) {


                    if (listener != null) {
                        listener.onPlayError(code + ":" + extra);
                    }
                }

                @Override
                public void onVideoPlayStart() {
                    reportUrls(config.showReportUrls);


                    if (listener != null) {
                        listener.onShow();
                    }
                }
            });
            ksAd.showFullScreenVideoAd(activity, null);
        } else {
            if (listener != null) {
                listener.onError("video is not ready");
            }
        }
    }


    /**
     * The 308 handler casts msg.obj back to Activity, so the message must carry the activity as
     * its object.
     */
    private void sendShowMessage(Activity activity) {

        android.os.Message msg = MessageFactory.create(308, activity);
        handler.sendMessage(msg);

    }

    /**
     * Takes the first non-null entry of backupAds. If none is found, secondaryAd keeps its earlier
     * value, so the return is null only when no backup was ever found. backupAds itself must be
     * non-null, or the loop throws.
     */
    private AdConfig findSecondaryAd() {
        for (AdConfig ad : primaryAd.backupAds) {
            if (ad == null) continue;
            secondaryAd = ad;
            break;
        }
        return secondaryAd;
    }

}
