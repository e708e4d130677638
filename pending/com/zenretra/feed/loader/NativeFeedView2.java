/*
 * Loads a feed ad into this FrameLayout through one of three ad sources, chosen by the dspType of
 * a cached config: the GDT NativeExpressAD2 API, KsAdSDK feed ads, or an AdBannerView. The
 * constructor finds the config for the placement and posts an AdLoadTask. The loader for that
 * primary config also posts a task for its first non-null fallback config, so two loads can run at
 * once. advanceStage and handleLoadResult record each config's success or failure in the stage
 * fields and post message 304. The handler then picks which stored list to show and posts 258, 288
 * or 297 to build the views and hand them to the FeedAdCallback. Tracking URLs are sent at
 * request, fill, render, exposure and click time.
 */
package com.zenretra.feed.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.SdkConfig;
import com.zenretra.common.net.HttpClient;
import com.zenretra.common.crypto.CipherConfig;
import com.zenretra.common.crypto.CipherUtil;
import com.zenretra.common.util.SdkVersion;
import com.zenretra.mediation.model.AdConfig;
import com.zenretra.mediation.model.AdItem;
import com.zenretra.mediation.config.AdConfigManager;
import com.zenretra.hads.ad.banner.AdBannerView;
import com.zenretra.hads.ad.banner.HadsAdEventListener;
import com.zenretra.hads.net.report.ReportRequest;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.express2.AdEventListener;
import com.qq.e.ads.nativ.express2.MediaEventListener;
import com.qq.e.ads.nativ.express2.NativeExpressAD2;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;
import com.qq.e.ads.nativ.express2.VideoOption2;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.status.SDKStatus;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 非自渲染信息流
 */
public final class NativeFeedView2 extends FrameLayout {
    /**
     * Held so the loaded express ad object stays referenced while its load is in flight; destroy()
     * only drops this reference.
     */
    private NativeExpressAD2 nativeExpressAd;
    /**
     * Ads returned for a FIRSTAD-type config, kept until message 304 decides which stage gets
     * shown.
     */
    List<NativeExpressADData2> gdtFirstAds;
    /**
     * Ads returned for a SUBAD-type config, shown by message 304 when adStage reaches 1.
     */
    List<NativeExpressADData2> gdtSubAds;
    /**
     * Kuaishou feed ads; message 304 reads this one list in both its SUBAD and its FIRSTAD branch.
     */
    List<KsFeedAd> ksFeedAds;
    /**
     * Built by loadHadsAd and appended to adViews only when message 297 runs.
     */
    AdBannerView hadsAdView;

    //标识填充模式 根据ks/gdt 是否加载成功来判断
    int firstAdStage;
    /**
     * Same values as firstAdStage but for the SUBAD config; message 304 gives a stage-1 SUBAD
     * priority over the FIRSTAD result.
     */
    int adStage;
    //高
    protected int adHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Shared across every render pass and never cleared, so a later fill appends to views from an
     * earlier one.
     */
    private List adViews = new ArrayList();
    /**
     * Set to null by destroy() and by message 153; every path checks it first, so events after
     * that are dropped.
     */
    protected FeedAdCallback listener;

    // 当前广告model
    private AdConfig currentAd;
    // 广告缓存
    private HashMap<String, AdItem> modelCache;
    /**
     * The config whose ad list message 304 chose to show; the exposure, click and render tracking
     * in 258 and 288 reads it.
     */
    AdConfig currentModel;
    /**
     * Set by pickFirstValidAd to the first non-null fallback config; message 304 shows its list in
     * the FIRSTAD branch.
     */
    private AdConfig secondaryModel;

    /**
     * Used only by the constructor, trimmed, to build the cache key.
     */
    private String placementId;

    /**
     * Set by the first message 304 that reaches a decision, so later load results cannot fill a
     * second time.
     */
    private boolean fillDone;

    /**
     * Routes one config to its SDK loader by dspType; an unknown type reports 11005 and a null
     * config reports 11006.
     */
    final class AdLoadTask implements Runnable {
        private AdConfig model;

        public AdLoadTask(AdConfig model) {
            this.model = model;
        }

        @Override
        public void run() {
            if (model != null) {
                // dspType is dereferenced without a null check, so a config with no dspType throws
                // here.
                if (model.dspType.equals("qa_gdt")) {
                    loadGdtAd(model);
                } else if (model.dspType.equals("qa_ks")) {
                    loadKsAd(model);
                } else if (model.dspType.equals("qa_hads")) {
                    loadHadsAd(model);
                } else {
                    // A null listener drops the error without any other trace.
                    if (listener != null) {
                        listener.onError("Request error 11005");
                    }
                }
            } else {
                if (listener != null) {
                    listener.onError("Request error 11006");
                }
            }
        }
    }


    /**
     * Every SDK callback posts here so list mutation, view building and the fill decision all run
     * on the main thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes handled: 258 renders GDT ads, 288 builds Kuaishou views, 297 hands over the
            // banner view, 304 decides the fill and 153 reports a timeout; any other code does
            // nothing.
            switch (msg.what) {
                //单独处理广点通类型的广告的视频事件
                case 258:
                    try {
                        // Unchecked cast; obj must be the GDT list posted by message 304. Any
                        // other type throws, and the catch below reports 11010.
                        final List<NativeExpressADData2> datas = (List<NativeExpressADData2>) msg.obj;
                        for (NativeExpressADData2 ad : datas) {
                            if (ad != null) {
                                if (ad.isVideoAd()) {
                                    // 绑定视频广告的Listener
                                    ad.setMediaListener(new MediaEventListener() {
                                        @Override
                                        public void onVideoCache() {
                                            if (mediaListener != null) {
                                            }
                                        }

                                        @Override
                                        public void onVideoStart() {
                                            if (mediaListener != null) {
                                            }
                                        }

                                        @Override
                                        public void onVideoResume() {
                                        }

                                        @Override
                                        public void onVideoPause() {
                                            if (mediaListener != null) {
                                            }
                                        }

                                        @Override
                                        public void onVideoComplete() {
                                            if (mediaListener != null) {
                                            }
                                        }

                                        @Override
                                        public void onVideoError() {
                                            if (mediaListener != null) {
                                            }
                                        }
                                    });
                                }


                                // Set before render() is called below, so the render outcome has a
                                // listener when it arrives.
                                ad.setAdEventListener(new AdEventListener() {
                                    @Override
                                    public void onExposed() {
                                        // Tracking uses the config whose list is shown; currentModel
                                        // is set before posting 258 from the fill decision.
                                        sendTrackingUrls(currentModel != null ? currentModel.exposureUrls : currentAd.exposureUrls);
                                        if (listener != null) {
                                            listener.onExposed();
                                        }
                                    }

                                    @Override
                                    public void onClick() {
                                        sendTrackingUrls(currentModel != null ? currentModel.clickUrls : currentAd.clickUrls);
                                        if (listener != null) {
                                            listener.onClick();
                                        }
                                    }

                                    @Override
                                    public void onAdClosed() {
                                        if (listener != null) {
                                            // The close event is keyed by the ad view's hashCode,
                                            // which is the same key as the view handed out in
                                            // onAdsLoaded.
                                            listener.onClosed(ad.getAdView().hashCode());
                                        }
                                    }

                                    @Override
                                    public void onRenderSuccess() {
                                        if (ad.getAdView() != null) {
                                            // Rendered views are kept for the caller, and any
                                            // children this layout holds are removed so they are
                                            // not also shown here.
                                            adViews.add(ad.getAdView());
                                            if (getChildCount() > 0) {
                                                removeAllViews();
                                            }
                                        }
                                        // Sent once per ad that renders, so a batch of 5 sends
                                        // render tracking 5 times.
                                        sendTrackingUrls(currentModel != null ? currentModel.renderedUrls : currentAd.renderedUrls);
                                        // Results are delivered only once every ad in this batch
                                        // has rendered; one failed render means onAdsLoaded never
                                        // fires for this batch.
                                        if (adViews.size() == datas.size()) {
                                            if (adViews == null || adViews.isEmpty()) {
                                                handleLoadResult(currentAd, "Request error 11017");
                                            } else {
                                                if (listener != null) {
                                                    listener.onAdsLoaded(adViews);
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onRenderFail() {
                                        // Uses currentAd, not currentModel, to pick the stage.
                                        // Once 258 has been posted fillDone is already true, so
                                        // the 304 this triggers stops at once. Only a NOFILL
                                        // currentAd gets the message straight to the listener.
                                        handleLoadResult(currentAd, "onRenderFail");
                                    }
                                });
                                // Starts rendering; the result arrives through onRenderSuccess or
                                // onRenderFail above.
                                ad.render();
                            }
                        }
                    } catch (Throwable e) {
                        // The catch covers the cast and the listener setup for the whole batch, so
                        // one failing ad ends the loop for the rest.
                        if (listener != null) {
                            listener.onError("Request error 11010");
                        }
                    }
                    break;
                // 快手广告
                case 288:
                    try {
                        // Same unchecked cast as in 258; obj must be the Kuaishou list posted by
                        // 304.
                        final List<KsFeedAd> datas = (List<KsFeedAd>) msg.obj;
                        for (final KsFeedAd ad : datas) {

                            if (ad != null) {
                                // 关闭声音，移动网络下不自动播放
                                ad.setVideoPlayConfig(new KsAdVideoPlayConfig.Builder().videoSoundEnable(false).dataFlowAutoStart(false).build());
                                // 获取信息流广告View
                                final View adView = ad.getFeedView(parent.get());
                                // Unlike GDT there is no render step, so views are collected right
                                // away and delivered together after the loop.
                                adViews.add(adView);
                                if (ad != null) {
                                    ad.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                                        @Override
                                        public void onAdClicked() {
                                            // currentModel is set before posting 288, so tracking
                                            // goes to whichever config won the fill.
                                            if (currentModel != null) {
                                                sendTrackingUrls(currentModel.clickUrls);
                                            }
                                            if (listener != null) {
                                                listener.onClick();
                                            }
                                        }

                                        @Override
                                        public void onAdShow() {
                                            if (currentModel != null) {
                                                sendTrackingUrls(currentModel.exposureUrls);
                                            }
                                            if (listener != null) {
                                                listener.onExposed();
                                            }
                                        }

                                        @Override
                                        public void onDislikeClicked() {
                                            if (listener != null) {
                                                // Keyed by the hashCode of the same view placed in
                                                // adViews, so the caller can match the close event
                                                // to the view it got.
                                                listener.onClosed(adView.hashCode());
                                            }
                                        }

                                        @Override
                                        public void onDownloadTipsDialogShow() {

                                        }

                                        @Override
                                        public void onDownloadTipsDialogDismiss() {

                                        }
                                    });
                                } else {
                                    if (listener != null) {
                                        listener.onError("Request error 11015");
                                    }
                                }

                            }

                        }
                        // All views go to the caller in one onAdsLoaded call. An empty list goes
                        // to handleLoadResult with currentAd, so the stage logic decides what
                        // happens next.
                        if (adViews == null || adViews.isEmpty()) {
                            handleLoadResult(currentAd, "Request error 11017");
                        } else {
                            if (listener != null) {
                                listener.onAdsLoaded(adViews);
                            }
                        }
                    } catch (Throwable e) {
                        // Reported to the config's report URL before the caller gets 11016.
                        reportError("11016 catch", e.getMessage());
                        if (listener != null) {
                            listener.onError("Request error 11016");
                        }
                    }
                    break;
                // hads广告
                case 297:
                    try {
                        if (listener != null) {
                            // onAdsLoaded is called even when hadsAdView is null, with adViews as
                            // it stands. Nothing is added or delivered when the listener was
                            // already cleared.
                            if (hadsAdView != null) {
                                if (adViews != null) {
                                    adViews.add(hadsAdView);
                                }
                            }
                            listener.onAdsLoaded(adViews);
                        }
                    } catch (Throwable e) {
                        if (listener != null) {
                            listener.onError("Request error 2024");
                        }
                    }
                    break;
                // Fill decision, re-run after every load result. A stage-1 SUBAD wins outright;
                // FIRSTAD is shown only after SUBAD has failed (2); both failing gives one error.
                case 304:
                    /*
                     * 此处开始填充广告开关的逻辑
                     */
                    if (fillDone) break;
                    // A SUBAD that loaded is preferred, whatever state the FIRSTAD config is in.
                    if (adStage == 1) {
                        // Set before any message is sent, so 304 messages that arrive later from
                        // other load results stop at the first check.
                        fillDone = true;
                        //二级开关执行其中
                        if (currentAd != null) {
                            // The primary config's dspType picks the list. Example: currentAd is
                            // qa_gdt and gdtSubAds is non-null, so currentModel becomes currentAd
                            // and 258 is posted with gdtSubAds.
                            if (currentAd.dspType.equals("qa_gdt")) {
                                if (gdtSubAds != null) {
                                    currentModel = currentAd;
                                    // Message.obtain takes a message from the global pool instead
                                    // of allocating one.
                                    final Message gdt = Message.obtain();
                                    gdt.what = 258;
                                    gdt.obj = gdtSubAds;
                                    // Queued, not run inline: the render step in 258 starts only
                                    // after this 304 returns.
                                    handler.sendMessage(gdt);
                                } else {
                                    if (listener != null) {
                                        listener.onError("feed fill mode gdt_error: ad info is empty");
                                    }
                                }
                            } else if (currentAd.dspType.equals("qa_ks")) {
                                if (ksFeedAds != null) {
                                    currentModel = currentAd;
                                    final Message gdt = Message.obtain();
                                    gdt.what = 288;
                                    gdt.obj = ksFeedAds;
                                    handler.sendMessage(gdt);
                                } else {
                                    if (listener != null) {
                                        listener.onError("feed fill mode ks_error: ad info is empty");
                                    }
                                }
                            } else if (currentAd.dspType.equals("qa_hads")) {
                                // The banner path has no list to pass. Message 297 reads
                                // hadsAdView directly, and currentModel is not updated here.
                                handler.sendEmptyMessage(297);
                            } else {
                                if (listener != null) {
                                    listener.onError("feed fill mode no ad : type eror");
                                }
                            }
                            // Fill tracking goes out even when the branch above only reported an
                            // error.
                            sendTrackingUrls(currentAd.fillUrls);
                        } else {
                            if (listener != null) {
                                listener.onError("feed fill mode no ad 1");
                            }
                        }
                    } else if (adStage == 2 && firstAdStage == 1) {
                        // Needs both results. Example: FIRSTAD succeeds first (firstAdStage 1,
                        // adStage 0), so no branch matches and nothing happens. When SUBAD then
                        // fails, adStage becomes 2 and this branch shows the FIRSTAD list.
                        fillDone = true;
                        //一级开关执行其中
                        if (secondaryModel != null) {
                            // This branch shows the fallback config's list, so tracking and the
                            // chosen list follow secondaryModel.
                            if (secondaryModel.dspType.equals("qa_gdt")) {
                                if (gdtFirstAds != null) {
                                    currentModel = secondaryModel;
                                    final Message gdt = Message.obtain();
                                    gdt.what = 258;
                                    gdt.obj = gdtFirstAds;
                                    handler.sendMessage(gdt);
                                } else {
                                    if (listener != null) {
                                        listener.onError("feed fill mode 2 gdt_error: ad info is empty");
                                    }
                                }
                            } else if (secondaryModel.dspType.equals("qa_ks")) {
                                if (ksFeedAds != null) {
                                    currentModel = secondaryModel;
                                    final Message gdt = Message.obtain();
                                    gdt.what = 288;
                                    gdt.obj = ksFeedAds;
                                    handler.sendMessage(gdt);
                                } else {
                                    if (listener != null) {
                                        listener.onError("feed fill mode 2 ks_error: ad info is empty");
                                    }
                                }
                            } else if (secondaryModel.dspType.equals("qa_hads")) {
                                handler.sendEmptyMessage(297);
                            } else {
                                if (listener != null) {
                                    listener.onError("feed fill mode 2 no ad : type eror");
                                }
                            }
                            // Fill tracking for the fallback config goes out even when its branch
                            // above only reported an error.
                            sendTrackingUrls(secondaryModel.fillUrls);
                        } else {
                            if (listener != null) {
                                listener.onError("feed fill mode 2 no ad");
                            }
                        }
                    } else if (adStage == 2 && firstAdStage == 2) {
                        // Reached only when both stages are 2. If FIRSTAD fails while SUBAD is
                        // still 0, nothing fires until SUBAD resolves.
                        fillDone = true;
                        if (listener != null) {
                            listener.onError("feed fill mode no ad");
                        }
                    }

                    // With no branch matched, fillDone stays false, so a later load result can
                    // still trigger the fill.
                    break;
                // 请求超时
                case 153:
                    // Reports once and then clears the listener, so results or errors that arrive
                    // after the timeout go nowhere.
                    if (listener != null) {
                        listener.onError("请求超时 >= 1500");
                        listener = null;
                    }
                    break;
            }
        }
    };

    /**
     * Set through setMediaListener; only the video callbacks in message 258 read it.
     */
    private VideoEventListener mediaListener;

    /**
     * Looks up "<placementId>_nativeModel" in the cached configs and posts its load to the main
     * thread. Failures report 11001 for an empty cache, 11002 for a null config and 11000 when the
     * key is missing or placementId is null.
     */
    public NativeFeedView2(Context context, String placementId, FeedAdCallback listener) {
        super(context);
        this.placementId = placementId;
        this.listener = listener;
        // Held weakly; the loaders read it later through parent.get() for SDK init, view creation
        // and screen width.
        parent = new WeakReference<>(context);

        // Returns the configs keyed by name; an empty or null map ends the constructor with 11001
        // before any load starts.
        modelCache = AdConfigManager.getAdItems(context);
        if (modelCache == null || modelCache.size() <= 0) {
            if (listener != null) {
                listener.onError("Request error 11001");
            }
            return;
        }

        // Example key: placementId " 123 " is trimmed, giving the key "123_nativeModel".
        try {
            // A missing key makes get() return null, and the .config access then throws, which
            // lands in the 11000 branch.
            currentAd = modelCache.get(placementId.trim() + "_nativeModel").config;
            if (currentAd == null) {
                if (listener != null) {
                    listener.onError("Request error 11002");
                }
                return;
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError("Request error 11000");
            }
            return;
        }

        try {
            if (currentAd == null) {
                if (listener != null) {
                    listener.onError("Request error 11003");
                }
            } else {
                // 按广告类型加载
                handler.post(new AdLoadTask(currentAd));
            }
            // Both branches return here; the load itself runs later on the main thread, not inside
            // the constructor.
            return;
        } catch (Exception e) {
            try {
                // View.post delays the 11004 report. It reads the listener field when it runs, so
                // a listener cleared in the meantime gets nothing.
                this.post(new Runnable() {
                    @Override
                    public void run() {
                        if (NativeFeedView2.this.listener != null) {
                            NativeFeedView2.this.listener.onError("Request error 11004");
                        }
                    }
                });
            } catch (Exception e1) {
                try {
                    if (listener != null) {
                        listener.onError("AD Exception");
                    }
                } catch (Exception e2) {
                    if (listener != null) {
                        listener.onError("Request error 11000");
                    }
                }
                return;
            }
            return;
        }

    }


    /**
     * Must be set before message 258 binds the media listeners; the callbacks read the field when
     * they fire.
     */
    public final void setMediaListener(VideoEventListener mMediaListener) {
        this.mediaListener = mMediaListener;
    }

    /**
     * 加载回调结果的处理
     */
    void handleLoadResult(AdConfig model, String msg) {
        // A NOFILL config has no paired stage, so its failure goes straight to the caller. SUBAD
        // and FIRSTAD failures mark stage 2 and re-run the fill decision.
        if (model.adType == AdConfig.AdType.NOFILL.code) {
            // model must be non-null, since adType is read before any check.
            if (listener != null) {
                listener.onError(msg);
            }
        } else {
            if (model.adType == AdConfig.AdType.SUBAD.code) {
                adStage = 2;
            } else if (model.adType == AdConfig.AdType.FIRSTAD.code) {
                firstAdStage = 2;
            }
            // Posted, not handled inline, so the decision runs on the main thread after the
            // current work. Example: KS init fails for a SUBAD config, adStage becomes 2, and if
            // firstAdStage is already 1 the fallback list is shown.
            handler.sendEmptyMessage(304);
        }
    }

    /**
     * 上报错误的方法
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    void reportError(String errorCode, String errorMsg) {
        // Only reports when there is a report URL and an ad id. The payload is encrypted JSON,
        // URL-encoded into the data query parameter.
        if (currentAd != null &&
                !TextUtils.isEmpty(currentAd.reportUrl) && !TextUtils.isEmpty(currentAd.adId) &&
                errorCode != null && errorMsg != null) {
            // Any JSON, cipher or encoding failure is swallowed by the empty catch below, and no
            // report goes out.
            try {
                JSONObject object = new JSONObject();
                object.put("adId", currentAd.adId);
                object.put("dspType", currentAd.dspType);
                object.put("errorCode", errorCode);
                object.put("errorMsg", errorMsg);
                // URLEncoder.encode(String) uses the platform default charset.
                String data = URLEncoder.encode(CipherUtil.encrypt(object.toString(), CipherConfig.DEFAULT));
                ArrayList<String> urls = new ArrayList<>();
                // The encrypted payload is the only query parameter appended to reportUrl.
                urls.add(currentAd.reportUrl + "?data=" + data);
                // Sent through the same path as the tracking URLs, so a failed send is only
                // printed.
                sendTrackingUrls(urls);
            } catch (Exception ignore) {
            }

        }
    }

    /**
     * 发送请求
     */
    static void sendTrackingUrls(ArrayList<String> urls) {
        // The try wraps the whole loop, so a null list or one throwing send stops the URLs that
        // follow it.
        try {
            for (String url : urls) {
                // Each URL is sent with the code 261 and a new ReportRequest; no response handler
                // is passed.
                HttpClient.send(url, 261, new ReportRequest(), null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Stores the first non-null entry of currentAd.fallbackAds in secondaryModel. It returns the
     * previous secondaryModel, possibly null, when every entry is null.
     */
    private AdConfig pickFirstValidAd() {
        //第二级开关
        for (AdConfig subAd : currentAd.fallbackAds) {
            if (subAd != null) {
                secondaryModel = subAd;
                break;
            }
        }
        // Callers check hasFallback first, so currentAd and its fallbackAds are assumed to be
        // present.
        return secondaryModel;
    }


    /**
     * Only drops references; views already handed out and pending handler messages are left as
     * they are.
     */
    public final void destroy() {
        // Exceptions are swallowed, so destroy() never throws to the caller.
        try {
            if (listener != null) {
                this.listener = null;
            }
            // After this, any loader still queued gets null from parent.get(), and its own catch
            // handles the failure.
            parent.clear();
            if (nativeExpressAd != null) {
                nativeExpressAd = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * gdt广告的加载
     */
    private void loadGdtAd(AdConfig model) {
        try {
            /* 兜底广告的获取 */
            if (model == currentAd && model.hasFallback()) {
                if (pickFirstValidAd() != null) {
                    // Posted, so the fallback loads on the main thread after this method returns.
                    handler.post(new AdLoadTask(secondaryModel));
                }
            }
            // GDT is initialised here only when the integrated SDK version parses to 1080 or
            // above.
            if (SdkVersion.parseVersion(SDKStatus.getIntegrationSDKVersion()) >= 1080) {
                // Initialises with the application context and the config's appId.
                GDTADManager.getInstance().initWith(parent.get().getApplicationContext(), model.appId);
            }

        } catch (Throwable e) {
            // An init failure is only reported; the load in the next block is still attempted.
            reportError("11008 catch", e.toString());
        }
        try {
            NativeExpressAD2.AdLoadListener listener = new GdtLoadListener(this, model);
            ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
            // Kept in a field so destroy() can drop the reference.
            this.nativeExpressAd = new NativeExpressAD2(this.parent.get(), model.posId, listener);
            VideoOption2.Builder videoOption = new VideoOption2.Builder();
            // Video ads autoplay only on Wi-Fi, start muted in the feed, and play with sound on
            // the detail page.
            videoOption.setAutoPlayPolicy(VideoOption2.AutoPlayPolicy.WIFI).
                    setAutoPlayMuted(true).setDetailPageMuted(false);
            VideoOption2 option2 = videoOption.build();
            this.nativeExpressAd.setVideoOption2(option2);

            // The width is in dp for the full screen. Height 0 together with AUTO_HEIGHT lets the
            // SDK size each ad, and loadAd asks for 5 ads.
            int ext = SdkVersion.toDp(parent.get(), this.parent.get().getResources().getDisplayMetrics().widthPixels);
            this.nativeExpressAd.setAdSize(ext, 0);
            this.nativeExpressAd.loadAd(5);

            // Request tracking is sent only after loadAd returns without throwing.
            sendTrackingUrls(model.requestUrls);
        } catch (Throwable e) {
            // Load errors are passed to NativeLoadErrorTask through the view's post queue, not
            // handled here.
            this.post(new NativeLoadErrorTask(this, e, model));
        }
    }

    private WeakReference<Context> parent;

    /**
     * ks广告加载
     */
    private void loadKsAd(AdConfig model) {
        // Starts true so the load below runs unless init returns false or throws.
        boolean ksFlag = true;
        //加载快手sdk
        try {
            /* 兜底广告的获取 */
            if (model == currentAd && model.hasFallback()) {
                // Same primary-only fallback start as in loadGdtAd.
                if (pickFirstValidAd() != null) {
                    handler.post(new AdLoadTask(secondaryModel));
                }
            }

            // A false return or an exception skips the load; both reach handleLoadResult.
            ksFlag = KsAdSDK.init(parent.get(), new SdkConfig.Builder()
                    .appId(model.appId)
                    .showNotification(true)
                    .build());
            if (!ksFlag) {
                // The config is marked failed, and the load below is skipped because ksFlag is
                // false.
                handleLoadResult(model, "2011&&init ks failure");
            }
        } catch (Throwable e) {
            // Cleared so the load block below does not run after a thrown init.
            ksFlag = false;
            reportError("11011", "init ks failure");
            handleLoadResult(model, "2011&&init ks failure");
        }

        if (ksFlag) {
            try {
                // A posId such as "abc" throws NumberFormatException here, which posts
                // KsLoadErrorTask.
                KsScene.Builder builder = new KsScene.Builder(Long.valueOf(model.posId));
                // Width -1 means match parent, with 5 ads per request; posId must parse as a long
                // or the catch below fires.
                KsScene mScene = builder.width(-1).adNum(5).build();
                KsLoadManager.FeedAdListener listener = new KsFeedAdListener(this, model);
                KsAdSDK.getLoadManager().loadConfigFeedAd(mScene, listener);
                // Sent only after loadConfigFeedAd returns.
                sendTrackingUrls(model.requestUrls);
            } catch (Throwable e) {
                // Errors go to KsLoadErrorTask through the view's post queue.
                this.post(new KsLoadErrorTask(this, e, model));
            }
        }
    }

    /**
     * No SDK init step: the banner view is built directly from the config.
     */
    private void loadHadsAd(AdConfig model) {
        try {
            /* 兜底广告的获取 */
            if (model == currentAd && model.hasFallback()) {
                if (pickFirstValidAd() != null) {
                    // Same primary-only fallback start as the other loaders.
                    handler.post(new AdLoadTask(secondaryModel));
                }
            }
            final HadsAdEventListener hadsListener = new HadsAdListener(this, model);
            // Built with adHeight, the config, the screen width in pixels and -1. The field is
            // reassigned on each call, so when the primary and the fallback are both qa_hads, the
            // later call's view replaces the earlier one.
            hadsAdView = new AdBannerView(parent.get(),
                    adHeight, model, parent.get().getResources().getDisplayMetrics().widthPixels, -1, hadsListener);
            sendTrackingUrls(model.requestUrls);
        } catch (Throwable e) {
            e.printStackTrace();
            // Passed to handleLoadResult, so a banner build failure moves the stage just like an
            // SDK load failure.
            handleLoadResult(model, "Request error 2023");
        }
    }

    /**
     * Marks a success for the config's stage and re-runs the fill decision; a NOFILL config
     * changes no stage.
     */
    void advanceStage(AdConfig model) {
        // Example: a SUBAD config loads, adStage becomes 1, and the next 304 fills from
        // currentAd's list.
        if (model.adType == AdConfig.AdType.SUBAD.code) {
            adStage = 1;
        } else if (model.adType == AdConfig.AdType.FIRSTAD.code) {
            firstAdStage = 1;
        }
        // Posted rather than handled inline, so stage changes from the loaders are all judged
        // later on the main thread.
        handler.sendEmptyMessage(304);
    }

}
