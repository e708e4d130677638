/*
 * Loads one native feed ad for a placement from the ad network named in its stored config, and
 * shows the returned view as the only child of this FrameLayout. The constructor looks up the
 * config and posts a LoadTask, which calls one network loader; that loader may post a second
 * LoadTask for the fallback config. A single-ad result goes straight to a handler message that
 * builds the view. Paired results are parked in fields, their outcomes are tracked in subAdStage
 * and firstAdStage, and message 304 picks at most one of them to show. Request, response, show,
 * click and error events are reported by firing the config's URL lists, and release() tears down
 * every held ad object.
 */
package com.zenretra.feed.loader;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mobad.feeds.BaiduNativeManager;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobad.feeds.XAdNativeResponse;
import com.baidu.mobads.AdView;
import com.baidu.mobads.component.FeedNativeView;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.SdkConfig;
import com.qq.e.ads.nativ.express2.AdEventListener;
import com.qq.e.ads.nativ.express2.MediaEventListener;
import com.qq.e.ads.nativ.express2.NativeExpressAD2;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;
import com.qq.e.ads.nativ.express2.VideoOption2;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.util.AdError;
import com.zenretra.sdk.config.GlobalConfig;
import com.zenretra.sdk.model.AdConfig;
import com.zenretra.sdk.model.AdItem;
import com.zenretra.sdk.manager.AdConfigManager;
import com.zenretra.sdk.download.DownloadConfirm;
import com.zenretra.tracking.click.ClickTracker;
import com.zenretra.common.net.HttpClient;
import com.zenretra.common.crypto.CipherConfig;
import com.zenretra.common.crypto.CipherUtil;
import com.zenretra.common.util.SdkVersion;
import com.zenretra.hads.ad.banner.AdBannerView;
import com.zenretra.hads.ad.banner.HadsAdEventListener;
import com.zenretra.hads.net.request.ReportRequest;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Feed ad view that loads a native express ad from the configured network,
 * optionally together with a fallback network.
 */
public final class NativeFeedView extends FrameLayout {
    /**
     * Passed unchanged as the slot type of the AdBannerView built in loadHads.
     */
    protected int slotType = -2;
    /**
     * Receives every outcome. Each callback null-checks it because release() and the timeout
     * message 153 set it to null, after which results are dropped silently.
     */
    protected AdCallback listener;
    /**
     * Configs from AdConfigManager keyed by placement; the constructor reads the entry under the
     * trimmed posId plus "_native".
     */
    private HashMap<String, AdItem> adMap;
    private AdBannerView nativeAdView;
    /**
     * Config found for this placement. Its subAds list supplies the fallback, and reportError
     * always identifies itself with this config's adId and dspType.
     */
    private AdConfig primaryAd;
    /**
     * First non-null entry of primaryAd.subAds, filled by findSecondAd. Message 304 turns to it
     * only after the primary request has failed.
     */
    private AdConfig secondAd;
    /**
     * Config whose ad is on screen; click and show callbacks fire its clickUrls and showUrls. It
     * is set just before the view-building message is sent.
     */
    AdConfig currentAd;
    /**
     * Held weakly so this view does not keep the context alive; once release() clears it, get()
     * returns null for any later load or view build.
     */
    private WeakReference<Context> contextRef;
    private VideoEventListener mediaListener;
    /**
     * Set by the first message 304 that reaches a decision, so a 304 sent by the slower request
     * returns at once and no second ad is shown.
     */
    private boolean finished;
    /**
     * Outcome of the request that message 304 pairs with primaryAd: 0 pending, 1 loaded (set by
     * startNextStage), 2 failed (set by dispatchResult).
     */
    int subAdStage;
    /**
     * Same three states for the request that message 304 pairs with secondAd.
     */
    int firstAdStage;
    /**
     * GDT loader from the last loadGdt call, kept only so release() can drop it.
     */
    private NativeExpressAD2 expressAd;
    /**
     * GDT ad that message 258 renders; a newer choice destroys it before taking its place.
     */
    NativeExpressADData2 expressAdData;
    /**
     * GDT ads parked by a paired request until message 304 decides: subAdData serves the primary
     * branch and firstAdData the fallback branch.
     */
    NativeExpressADData2 subAdData;
    NativeExpressADData2 firstAdData;
    /**
     * Lists parked by paired KS, Baidu and TT requests; message 304 hands the winning network's
     * list to its view-building message.
     */
    List<KsFeedAd> ksAds;
    List<NativeResponse> baiduAds;
    List<TTNativeExpressAd> ttAds;
    private TTAdNative ttAdNative;
    private String posId;
    /**
     * The -1 defaults are always replaced by the constructor arguments. loadTt treats zero or a
     * negative value in either dimension as no size given.
     */
    private int adWidth = -1;
    private int adHeight = -1;
    /**
     * Baidu ad picked by message 291, kept so the container's click listener can forward clicks to
     * it.
     */
    private NativeResponse nativeResponse = null;
    /**
     * TT ad picked by message 307; release() destroys it.
     */
    private TTNativeExpressAd ttExpressAd = null;
    /**
     * Created only when the primary config has a non-empty referrer; the click handlers that use
     * it call trackClick only when it exists.
     */
    ClickTracker clickTracker;

    /**
     * Resolves the placement config and queues its load, reporting setup failures by code: 2001
     * when there are no configs, 2002 when the entry has no config, 2000 for any exception. The
     * load is posted rather than run, so it starts on a later main-looper turn. The handler
     * field's initializer runs before this body, so handler already exists when the task is
     * posted.
     */
    public NativeFeedView(final Context context, final String posId, final int width, final int height, AdCallback listener) {
        super(context);
        this.posId = posId;
        adWidth = width;
        adHeight = height;
        this.listener = listener;
        contextRef = new WeakReference<>(context);
        adMap = AdConfigManager.getConfigs(context);
        if (adMap != null && adMap.size() > 0) {
            try {
                // For example posId " 1001 " gives the key "1001_native". A key with no entry
                // makes adItem null, and the dereference on the next line lands in the outer catch
                // as 2000.
                String keyId = this.posId.trim() + "_native";
                AdItem adItem = adMap.get(keyId);
                primaryAd = adItem.config;
                if (primaryAd != null) {
                    try {
                        if (primaryAd == null) {
                            if (this.listener != null) {
                                this.listener.onError("Request error 2003");
                            }
                        } else {
                            LoadTask adLoadSkill = new LoadTask(primaryAd);
                            handler.post(adLoadSkill);
                        }
                    } catch (Exception e) {
                        try {
                            if (this.listener != null) {
                                this.listener.onError("Request error 2004");
                            }
                        } catch (Exception e2) {
                            if (this.listener != null) {
                                this.listener.onError("AD Exception");
                            }
                        }
                    }
                    // Without a referrer no tracker is made, and click handlers skip tracking.
                    if (!TextUtils.isEmpty(primaryAd.referrer)) {
                        String referrer = primaryAd.referrer;
                        clickTracker = new ClickTracker(contextRef.get(), referrer, this.posId);
                    }

                } else if (this.listener != null) {
                    this.listener.onError("Request error 2002");
                }
                return;
            } catch (Exception e) {
                if (this.listener != null) {
                    this.listener.onError("Request error 2000");
                }
                return;
            }

        } else {
            if (this.listener != null) {
                this.listener.onError("Request error 2001");
            }

        }

    }

    /**
     * Replaces the callback, also after the constructor has queued the load; results that arrive
     * later go to the new listener.
     */
    public final void setADListener(AdCallback listener) {
        this.listener = listener;
    }

    /**
     * Stored for the media callbacks that message 258 attaches to the GDT ad.
     */
    public final void setMediaListener(VideoEventListener mediaListener) {
        this.mediaListener = mediaListener;
    }


    /**
     * Routes a failed request. A NOFILL config is the only request, so its error goes straight to
     * the listener. A paired request's error is not shown: its stage becomes 2 and message 304
     * decides. For example, a failed primary (subAdStage 2) with a loaded fallback (firstAdStage
     * 1) still shows the fallback. A loadMode matching neither pair value sends 304 without
     * changing any stage.
     */
    private void dispatchResult(AdConfig adData, String errorMsg) {
        if (adData.loadMode == AdConfig.AdType.NOFILL.value) {
            if (listener != null) {
                listener.onError(errorMsg);
            }
        } else {
            if (adData.loadMode == AdConfig.AdType.SUBAD.value) {
                subAdStage = 2;
            } else if (adData.loadMode == AdConfig.AdType.FIRSTAD.value) {
                firstAdStage = 2;
            }
            handler.sendEmptyMessage(304);
        }
    }

    /**
     * Runnable posted on the handler that starts one config's request; dspType picks the loader,
     * and "qa_hads" and "qa_oppo" share loadHads. An unknown type reports 2005 and a null config
     * reports 2006. Neither sends message 304, so a paired request that ends here leaves its stage
     * pending.
     */
    final class LoadTask implements Runnable {
        private AdConfig adData;

        public LoadTask(AdConfig adData) {
            this.adData = adData;
        }

        public final void run() {
            if (adData != null) {
                if (adData.dspType.equals("qa_gdt")) {
                    loadGdt(adData);
                } else if (adData.dspType.equals("qa_hads")) {
                    loadHads(adData);
                } else if (adData.dspType.equals("qa_oppo")) {
                    loadHads(adData);
                } else if (adData.dspType.equals("qa_ks")) {
                    loadKs(adData);
                } else if (adData.dspType.equals("qa_bd")) {
                    loadBd(adData);
                } else if (adData.dspType.equals("qa_tt")) {
                    loadTt(adData);
                } else {
                    if (listener != null) {
                        listener.onError("Request error 2005");
                    }
                }
            } else {
                if (listener != null) {
                    listener.onError("Request error 2006");
                }
            }

        }
    }

    /**
     * Bound to the main looper, so every message below and every posted LoadTask runs on the main
     * thread, whatever thread the ad SDK callbacks use. Message codes: 258 GDT render, 288 KS
     * view, 291 Baidu view, 297 banner view, 304 pair decision, 307 TT render, 153 timeout.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                // Wires callbacks onto expressAdData and calls render(). The view is attached only
                // later, in onRenderSuccess, and any throw while wiring reports 2010.
                case 258:
                    try {
                        // Old content is cleared before rendering starts, so the container stays
                        // empty until the render succeeds.
                        if (getChildCount() > 0) {
                            removeAllViews();
                        }
                        MediaEventListener mediaListener1 = new MediaEventListener() {
                            @Override
                            public final void onVideoStart() {
                                if (mediaListener != null) {
                                    VideoEventListener videoEventListener = mediaListener;
                                }

                            }

                            @Override
                            public final void onVideoPause() {
                                if (mediaListener != null) {
                                    VideoEventListener videoEventListener = mediaListener;
                                }

                            }

                            @Override
                            public final void onVideoResume() {
                            }

                            @Override
                            public final void onVideoCache() {
                                if (mediaListener != null) {
                                    VideoEventListener videoEventListener = mediaListener;
                                }

                            }

                            @Override
                            public final void onVideoComplete() {
                                if (mediaListener != null) {
                                    VideoEventListener videoEventListener = mediaListener;
                                }

                            }

                            @Override
                            public final void onVideoError() {
                                if (mediaListener != null) {
                                    VideoEventListener videoEventListener = mediaListener;
                                }

                            }
                        };
                        AdEventListener adEventListener = new AdEventListener() {
                            @Override
                            public final void onClick() {
                                // Click and exposure reports here use the URL lists of the config
                                // whose ad is shown.
                                ArrayList<String> clickReport = currentAd != null ? currentAd.clickUrls : primaryAd.clickUrls;
                                reportUrls(clickReport);
                                if (listener != null) {
                                    listener.onAdClick();
                                }
                                if (clickTracker != null) {
                                    clickTracker.trackClick();
                                }
                            }

                            @Override
                            public final void onExposed() {
                                ArrayList<String> showReport = currentAd != null ? currentAd.showUrls : primaryAd.showUrls;
                                reportUrls(showReport);
                                if (listener != null) {
                                    listener.onAdShow();
                                }

                            }

                            @Override
                            public final void onRenderSuccess() {
                                // The rendered view replaces whatever is attached, sized
                                // MATCH_PARENT (-1) in both directions. A render failure reports
                                // an error and does not try the other network.
                                if (expressAdData.getAdView() != null) {
                                    removeAllViews();

                                    addView(expressAdData.getAdView(), new ViewGroup.LayoutParams(-1, -1));
                                }

                            }

                            @Override
                            public final void onRenderFail() {
                                if (listener != null) {
                                    listener.onError("Express Render Error");
                                }
                            }

                            @Override
                            public final void onAdClosed() {
                                if (listener != null) {
                                    listener.onAdClose();
                                }
                            }

                        };
                        expressAdData.setMediaListener(mediaListener1);
                        expressAdData.setAdEventListener(adEventListener);
                        expressAdData.render();
                    } catch (Throwable e) {
                        if (listener != null) {
                            listener.onError("Request error 2010");
                        }
                    }
                    break;
                case 288:
                    try {
                        // Only the first non-null KS ad is used and the rest of the list is
                        // ignored. Its video plays without sound and has dataFlowAutoStart turned
                        // off.
                        List<KsFeedAd> list = (List) msg.obj;
                        KsFeedAd ksFeedAd = null;
                        for (KsFeedAd ad : list) {
                            if (ad != null) {
                                ad.setVideoPlayConfig(new KsAdVideoPlayConfig.Builder().videoSoundEnable(false)
                                        .dataFlowAutoStart(false).build());
                                ksFeedAd = ad;
                                break;
                            }
                        }
                        // Reports 2015 when the list has no non-null ad and 2014 when the ad
                        // yields no view. Any throw is sent as "2016 catch" to the error URL and
                        // as 2016 to the listener.
                        if (ksFeedAd != null) {
                            ksFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                                @Override
                                public final void onAdClicked() {
                                    // currentAd is set before 288 is sent; the null check covers a
                                    // call without it, which then fires no click URLs.
                                    if (currentAd != null) {
                                        ArrayList<String> clickReport = currentAd.clickUrls;
                                        reportUrls(clickReport);
                                    }

                                    if (listener != null) {
                                        listener.onAdClick();
                                    }
                                    if (clickTracker != null) {
                                        clickTracker.trackClick();
                                    }

                                }

                                @Override
                                public final void onAdShow() {
                                    if (currentAd != null) {
                                        ArrayList<String> showReport = currentAd.showUrls;
                                        reportUrls(showReport);
                                    }

                                    if (listener != null) {
                                        listener.onAdShow();
                                    }

                                }

                                @Override
                                public final void onDislikeClicked() {
                                    if (listener != null) {
                                        listener.onAdClose();
                                    }
                                }

                                @Override
                                public final void onDownloadTipsDialogShow() {
                                }

                                @Override
                                public final void onDownloadTipsDialogDismiss() {
                                }
                            });

                            View ksView = ksFeedAd.getFeedView(contextRef.get());
                            if (ksView != null) {
                                if (getChildCount() > 0) {
                                    removeAllViews();
                                }
                                addView(ksView);
                            } else {
                                if (listener != null) {
                                    listener.onError("Request error 2014");
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onError("Request error 2015");
                            }
                        }
                    } catch (Throwable e) {
                        reportError("2016 catch", e.getMessage());
                        if (listener != null) {
                            listener.onError("Request error 2016");
                        }
                    }
                    break;
                case 291:
                    try {
                        // The first non-null response goes to the nativeResponse field so the
                        // click listener and release() can reach it.
                        List<NativeResponse> list = (List) msg.obj;
                        for (NativeResponse nrd : list) {
                            if (nrd != null) {
                                nativeResponse = nrd;
                                break;
                            }
                        }
                        if (nativeResponse != null) {
                            FeedNativeView fNativeView = new FeedNativeView(contextRef.get());
                            if (fNativeView.getParent() != null) {
                                ((ViewGroup) fNativeView.getParent()).removeView(fNativeView);
                            }
                            // The cast needs the response to be an XAdNativeResponse; any other
                            // type throws and is reported as 2020.
                            fNativeView.setAdData((XAdNativeResponse) nativeResponse);
                            if (getChildCount() > 0) {
                                removeAllViews();
                            }
                            addView(fNativeView);

                            // Clicks anywhere on this container are forwarded to the Baidu
                            // response.
                            setOnClickListener(new OnClickListener() {
                                @Override
                                public final void onClick(View v) {
                                    nativeResponse.handleClick(v);
                                }
                            });

                            NativeResponse.AdInteractionListener l = new NativeResponse.AdInteractionListener() {
                                public final void onAdClick() {
                                    if (currentAd != null) {
                                        ArrayList<String> clickReport = currentAd.clickUrls;
                                        reportUrls(clickReport);
                                    }

                                    if (listener != null) {
                                        listener.onAdClick();
                                    }
                                    if (clickTracker != null) {
                                        clickTracker.trackClick();
                                    }
                                }

                                public final void onAdUnionClick() {
                                }

                                public final void onADExposed() {
                                    // The show URLs go out in a task posted to the handler, on a
                                    // later main-looper turn, while onAdShow reaches the listener
                                    // right away.
                                    Runnable task = new Runnable() {
                                        @Override
                                        public final void run() {
                                            if (currentAd != null) {
                                                ArrayList<String> showReport = currentAd.showUrls;
                                                reportUrls(showReport);
                                            }
                                        }
                                    };
                                    handler.post(task);

                                    if (listener != null) {
                                        listener.onAdShow();
                                    }
                                }

                                public final void onADExposureFailed(int index) {
                                }

                                public final void onADStatusChanged() {
                                }

                            };
                            // The whole container is registered, not just fNativeView, so exposure
                            // and clicks are tracked on this view.
                            nativeResponse.registerViewForInteraction(NativeFeedView.this, l);
                        } else {
                            if (listener != null) {
                                listener.onError("Request error 2019");
                            }
                        }
                    } catch (Throwable e) {
                        if (listener != null) {
                            listener.onError("Request error 2020");
                        }
                    }
                    break;
                case 297:
                    try {
                        // nativeAdView is built by loadHads; while it is still null this message
                        // does nothing and reports no error.
                        if (nativeAdView != null) {
                            if (getChildCount() > 0) {
                                removeAllViews();
                            }
                            addView(nativeAdView);
                        }
                    } catch (Throwable e) {
                        if (listener != null) {
                            listener.onError("Request error 2024");
                        }
                    }
                    break;
                case 304:
                    // a request of the primary/fallback pair finished; decide once which loaded ad to show
                    if (finished) {
                        return;
                    }
                    // Tracing the outcomes: the primary loads first (subAdStage 1), so its ad is
                    // shown at once even while the fallback is pending. The fallback loads first
                    // (firstAdStage 1, subAdStage 0): no branch matches and it waits. The primary
                    // then fails (subAdStage 2) and the fallback is shown. Both fail and one "feed
                    // fill mode no ad" error ends the pair. Primary failed with the fallback
                    // pending: still waiting.
                    if (subAdStage == 1) {
                        finished = true;
                        if (primaryAd != null) {
                            if (primaryAd.dspType.equals("qa_gdt")) {
                                if (subAdData != null) {
                                    if (listener != null) {
                                        listener.onAdLoaded();
                                    }
                                    // The GDT ad held before is destroyed before subAdData takes
                                    // its place, so only one express ad stays live.
                                    if (expressAdData != null) {
                                        expressAdData.destroy();
                                    }
                                    Message gdt = Message.obtain();
                                    gdt.what = 258;
                                    expressAdData = subAdData;
                                    currentAd = primaryAd;
                                    handler.sendMessage(gdt);
                                } else {
                                    if (listener != null) {
                                        listener.onError("feed fill mode gdt_error: ad info is empty");
                                    }
                                }
                            } else if (primaryAd.dspType.equals("qa_hads") || primaryAd.dspType.equals("qa_oppo")) {
                                if (listener != null) {
                                    if (nativeAdView != null) {
                                        if (listener != null) {
                                            listener.onAdLoaded();
                                        }
                                        handler.sendEmptyMessage(297);
                                    } else {
                                        listener.onError("feed fill mode native_error: nativeAdData is empty");
                                    }
                                }
                            } else if (primaryAd.dspType.equals("qa_ks")) {
                                if (ksAds != null) {
                                    if (listener != null) {
                                        listener.onAdLoaded();
                                    }
                                    currentAd = primaryAd;
                                    Message ks = Message.obtain();
                                    ks.what = 288;
                                    ks.obj = ksAds;
                                    handler.sendMessage(ks);
                                } else {
                                    if (listener != null) {
                                        listener.onError("feed fill mode ks_error: ad info is empty");
                                    }
                                }
                            } else if (primaryAd.dspType.equals("qa_bd")) {
                                if (baiduAds != null) {
                                    if (listener != null) {
                                        listener.onAdLoaded();
                                    }
                                    currentAd = primaryAd;
                                    Message bd = Message.obtain();
                                    bd.what = 291;
                                    bd.obj = baiduAds;
                                    handler.sendMessage(bd);
                                } else {
                                    if (listener != null) {
                                        listener.onError("feed fill mode bd_error: ad info is empty");
                                    }
                                }
                            } else if (primaryAd.dspType.equals("qa_tt")) {
                                if (ttAds != null) {
                                    if (listener != null) {
                                        listener.onAdLoaded();
                                    }
                                    currentAd = primaryAd;
                                    Message tt = Message.obtain();
                                    tt.what = 307;
                                    tt.obj = ttAds;
                                    handler.sendMessage(tt);
                                } else {
                                    if (listener != null) {
                                        listener.onError("feed fill mode tt_error: ad info is empty");
                                    }
                                }
                            } else {
                                if (listener != null) {
                                    listener.onError("feed fill mode no ad : type eror");
                                }
                            }

                            // The primary's fill URLs fire whenever it wins the decision, also
                            // when its network branch above only reported an error.
                            ArrayList<String> nfillReport = primaryAd.fillUrls;
                            reportUrls(nfillReport);
                        } else {
                            if (listener != null) {
                                listener.onError("feed fill mode no ad 1");
                            }
                        }
                    } else if (subAdStage == 2 && firstAdStage == 1) {
                        // Reached only after the primary failed and the fallback loaded. It
                        // mirrors the primary branch with secondAd, firstAdData and
                        // secondAd.fillUrls.
                        finished = true;
                        if (secondAd != null) {
                            if (secondAd.dspType.equals("qa_gdt")) {
                                if (firstAdData != null) {
                                    if (listener != null) {
                                        listener.onAdLoaded();
                                    }
                                    if (expressAdData != null) {
                                        expressAdData.destroy();
                                    }
                                    Message msg1 = Message.obtain();
                                    msg1.what = 258;
                                    expressAdData = firstAdData;
                                    currentAd = secondAd;
                                    handler.sendMessage(msg1);
                                } else {
                                    if (listener != null) {
                                        listener.onError("feed fill mode 2 gdt_error: ad info is empty");
                                    }
                                }
                            } else if (secondAd.dspType.equals("qa_hads") || secondAd.dspType.equals("qa_oppo")) {
                                if (listener != null) {
                                    if (nativeAdView != null) {
                                        if (listener != null) {
                                            listener.onAdLoaded();
                                        }
                                        handler.sendEmptyMessage(297);
                                    } else {
                                        listener.onError("feed fill mode 2 native_error: nativeAdData is empty");
                                    }
                                }
                            } else if (secondAd.dspType.equals("qa_ks")) {
                                if (ksAds != null) {
                                    if (listener != null) {
                                        listener.onAdLoaded();
                                    }
                                    currentAd = secondAd;
                                    Message msg2 = Message.obtain();
                                    msg2.what = 288;
                                    msg2.obj = ksAds;
                                    handler.sendMessage(msg2);
                                } else {
                                    if (listener != null) {
                                        listener.onError("feed fill mode 2 ks_error: ad info is empty");
                                    }
                                }
                            } else if (secondAd.dspType.equals("qa_bd")) {
                                if (baiduAds != null) {
                                    if (listener != null) {
                                        listener.onAdLoaded();
                                    }
                                    currentAd = secondAd;
                                    Message bd = Message.obtain();
                                    bd.what = 291;
                                    bd.obj = baiduAds;
                                    handler.sendMessage(bd);
                                } else {
                                    if (listener != null) {
                                        listener.onError("feed fill mode 2 bd_error: ad info is empty");
                                    }
                                }
                            } else if (secondAd.dspType.equals("qa_tt")) {
                                if (ttAds != null) {
                                    if (listener != null) {
                                        listener.onAdLoaded();
                                    }
                                    currentAd = secondAd;
                                    Message tt = Message.obtain();
                                    tt.what = 307;
                                    tt.obj = ttAds;
                                    handler.sendMessage(tt);
                                } else {
                                    if (listener != null) {
                                        listener.onError("feed fill mode 2 tt_error: ad info is empty");
                                    }
                                }
                            } else {
                                if (listener != null) {
                                    listener.onError("feed fill mode 2 no ad : type eror");
                                }
                            }

                            ArrayList<String> nfillReport = secondAd.fillUrls;
                            reportUrls(nfillReport);
                        } else {
                            if (listener != null) {
                                listener.onError("feed fill mode 2 no ad");
                            }
                        }
                    } else if (subAdStage == 2 && firstAdStage == 2) {
                        // Both requests failed; finished is set so no later 304 reports the error
                        // again.
                        finished = true;
                        if (listener != null) {
                            listener.onError("feed fill mode no ad");
                        }
                    }
                    break;
                case 307:
                    try {
                        // The container is cleared before the ad is picked, so it stays empty
                        // until onRenderSuccess adds the rendered view.
                        if (getChildCount() > 0) {
                            removeAllViews();
                        }

                        // The first non-null TT ad goes to the ttExpressAd field, which release()
                        // destroys.
                        List<TTNativeExpressAd> ttAdList = (List) msg.obj;
                        for (TTNativeExpressAd nrd : ttAdList) {
                            if (nrd != null) {
                                ttExpressAd = nrd;
                                break;
                            }
                        }

                        if (ttExpressAd != null) {
                            ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                                @Override
                                public final void onAdClicked(View view, int type) {
                                    if (currentAd != null) {
                                        ArrayList<String> clickReport = currentAd.clickUrls;
                                        reportUrls(clickReport);
                                    }

                                    if (listener != null) {
                                        listener.onAdClick();
                                    }
                                }

                                @Override
                                public final void onAdShow(View view, int type) {
                                    if (currentAd != null) {
                                        ArrayList<String> showReport = currentAd.showUrls;
                                        reportUrls(showReport);
                                    }

                                    if (listener != null) {
                                        listener.onAdShow();
                                    }
                                }

                                @Override
                                public final void onRenderFail(View view, String msg, int code2) {
                                    // The render failure goes to the error URL as "2030 catch:"
                                    // plus the SDK code, and to the listener as 2030.
                                    reportError("2030 catch:" + String.valueOf(code2), msg);
                                    if (listener != null) {
                                        listener.onError("Request error 2030");
                                    }
                                }


                                @Override
                                public final void onRenderSuccess(View view, float width, float height) {
                                    // The rendered view replaces the container's content; a null
                                    // view reports 2029.
                                    if (view != null) {
                                        if (getChildCount() > 0) {
                                            removeAllViews();
                                        }

                                        addView(view);
                                    } else {
                                        if (listener != null) {
                                            listener.onError("Request error 2029");
                                        }
                                    }

                                }
                            });

                            // The dislike callback is set only when the context resolves to an
                            // Activity.
                            Activity dislikeActivity = findActivity(contextRef.get());
                            if (dislikeActivity != null) {
                                ttExpressAd.setDislikeCallback(dislikeActivity, new TTAdDislike.DislikeInteractionCallback() {
                                    @Override
                                    public final void onSelected(int position, String value, boolean enforce) {
                                        if (listener != null) {
                                            listener.onAdClose();
                                        }
                                    }

                                    @Override
                                    public final void onCancel() {
                                    }

                                    @Override
                                    public final void onShow() {
                                    }
                                });
                            }
                            // When getInteractionType() returns 4, a download listener whose
                            // callbacks are all empty is set before rendering; any other type
                            // renders directly. Both paths call render().
                            if (ttExpressAd.getInteractionType() != 4) {
                                ttExpressAd.render();
                            } else {
                                ttExpressAd.setDownloadListener(new TTAppDownloadListener() {
                                    @Override
                                    public final void onIdle() {
                                    }

                                    @Override
                                    public final void onDownloadActive(long totalBytes, long currBytes, String filename, String appName) {
                                    }

                                    @Override
                                    public final void onDownloadPaused(long totalBytes, long currBytes, String filename, String appName) {
                                    }

                                    @Override
                                    public final void onDownloadFailed(long totalBytes, long currBytes, String filename, String appName) {
                                    }

                                    @Override
                                    public final void onInstalled(String filename, String appName) {
                                    }

                                    @Override
                                    public final void onDownloadFinished(long totalBytes, String filename, String appName) {
                                    }
                                });
                                ttExpressAd.render();
                            }

                        } else {
                            if (listener != null) {
                                listener.onError("Request error 2031");
                            }
                        }
                    } catch (Throwable e) {
                        // 2031 above means no non-null ad was in the list; 2032 means something
                        // threw while wiring or rendering.
                        reportError("2031 catch", e.getMessage());
                        if (listener != null) {
                            listener.onError("Request error 2032");
                        }
                    }
                    break;
                // Reports the timeout once and clears the listener, so every later callback is
                // dropped, including a successful load.
                case 153:
                    if (listener != null) {
                        listener.onError("请求超时 >= 1500");
                        listener = null;
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Fires each URL through HttpClient.request with request code 261 and a new ReportRequest. An
     * empty list sends nothing. A null list throws inside the loop and the exception is only
     * printed; any other exception is handled the same way and skips the URLs after it. The method
     * is static and reads no state of this view.
     */
    static void reportUrls(ArrayList<String> urls) {
        try {
            for (String v : urls) {
                HttpClient.request(v, 261, new ReportRequest(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Drops the listener and context first, so callbacks that arrive later find no listener, then
     * destroys or drops each held ad. Exceptions are swallowed, so one failure silently stops the
     * rest of the teardown. Afterwards contextRef.get() returns null.
     */
    public final void release() {
        try {
            if (this.listener != null) {
                this.listener = null;
            }

            this.contextRef.clear();
            if (this.nativeAdView != null) {
                this.nativeAdView.destroy();
            }

            if (this.expressAd != null) {
                this.expressAd = null;
            }

            if (this.expressAdData != null) {
                this.removeView(this.expressAdData.getAdView());
                this.expressAdData.destroy();
            }

            // Message 304 may have moved a parked ad into expressAdData. The identity check keeps
            // an ad that was already destroyed above from being destroyed twice.
            if (this.subAdData != null && this.subAdData != this.expressAdData) {
                this.subAdData.destroy();
            }

            if (this.firstAdData != null && this.firstAdData != this.expressAdData) {
                this.firstAdData.destroy();
            }

            if (this.nativeResponse != null) {
                this.nativeResponse = null;
            }

            if (this.ttExpressAd != null) {
                this.ttExpressAd.destroy();
                this.ttExpressAd = null;
            }

            if (this.ttAds != null) {
                this.ttAds = null;
            }
        } catch (Exception e) {
        }

    }

    /**
     * Sends one error record to the primary config's errorReportUrl. Nothing is sent unless
     * primaryAd, its errorReportUrl and its adId are set and both arguments are non-null; for
     * example, a caught exception whose getMessage() is null is dropped. The JSON with adId,
     * dspType, errorCode and errorMsg is encrypted by CipherUtil with CipherConfig.key,
     * URL-encoded and appended as the data query parameter. The record names the primary config
     * even when the failing request was the fallback's.
     */
    private void reportError(String errorCode, String errorMsg) {
        if (primaryAd != null && !TextUtils.isEmpty(primaryAd.errorReportUrl) && !TextUtils.isEmpty(primaryAd.adId) && errorCode != null && errorMsg != null) {
            try {
                JSONObject jo = new JSONObject();
                jo.put("adId", primaryAd.adId);
                jo.put("dspType", primaryAd.dspType);
                jo.put("errorCode", errorCode);
                jo.put("errorMsg", errorMsg);
                String stringEncrypt = jo.toString();
                String data = CipherUtil.encrypt(stringEncrypt, CipherConfig.key);
                String dataEncode = URLEncoder.encode(data);
                ArrayList<String> gdtReport = new ArrayList<>();
                gdtReport.add(primaryAd.errorReportUrl + "?data=" + dataEncode);
                reportUrls(gdtReport);
            } catch (Exception e) {
            }

        }

    }

    /**
     * Unwraps ContextWrapper layers until it reaches an Activity. For example, a wrapper around an
     * Activity returns that Activity, while an application context or null gives null.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * Stores the first non-null entry of primaryAd.subAds in the secondAd field, which message 304
     * reads. With no such entry the field keeps its previous value, which is null on the first
     * call. A null subAds list throws, and the calling loader's catch handles it.
     */
    private AdConfig findSecondAd() {
        for (AdConfig child : primaryAd.subAds) {
            if (child != null) {
                secondAd = child;
                break;
            }
        }

        return secondAd;
    }


    /**
     * Requests one GDT express ad. The fallback is started first by posting its LoadTask, which
     * runs after this method returns. The SDK is initialised with the config's appId only when the
     * integrated SDK version parses to at least 1080. A failure in this first block is only
     * reported as 2008 and the load still goes on, while a failure in the load setup dispatches
     * 2007.
     */
    private void loadGdt(final AdConfig config) {
        try {
            // Only the primary config with hasFallback() starts the fallback, so the fallback's
            // own load never starts a third request.
            if (config == primaryAd && config.hasFallback()) {
                AdConfig secondAd = findSecondAd();
                if (secondAd != null) {
                    LoadTask adLoadSkill = new LoadTask(secondAd);
                    handler.post(adLoadSkill);
                }
            }

            if (SdkVersion.parseVersion(SDKStatus.getIntegrationSDKVersion()) >= 1080) {
                GDTADManager.getInstance().initWith(contextRef.get().getApplicationContext(), config.appId);
            }
        } catch (Throwable e) {
            reportError("2008 catch", e.toString());
        }

        try {
            NativeExpressAD2.AdLoadListener gdtListener = new NativeExpressAD2.AdLoadListener() {
                @Override
                public final void onLoadSuccess(List<NativeExpressADData2> list) {
                    reportUrls(config.responseUrls);
                    if (list != null && list.size() > 0) {
                        // In single mode onAdLoaded fires before rendering, then message 258
                        // renders. A downloadConfirm of 1 attaches the shared DownloadConfirm
                        // listener, and errors from that step are ignored.
                        if (config.loadMode == AdConfig.AdType.NOFILL.value) {
                            if (listener != null) {
                                listener.onAdLoaded();
                            }
                            if (expressAdData != null) {
                                expressAdData.destroy();
                            }
                            expressAdData = list.get(0);
                            currentAd = config;

                            try {
                                if (config.downloadConfirm == 1) {
                                    expressAdData.setDownloadConfirmListener(DownloadConfirm.confirmListener);
                                }
                            } catch (Throwable e) {
                            }
                            // list.get(0) can be a null element; that case dispatches 2009 instead
                            // of rendering.
                            if (expressAdData != null) {
                                handler.sendEmptyMessage(258);
                            } else {
                                String errorMsg = "Request error 2009";
                                dispatchResult(config, errorMsg);
                            }
                        } else {
                            // Any loadMode other than SUBAD stores its ad in firstAdData.
                            if (config.loadMode == AdConfig.AdType.SUBAD.value) {
                                subAdData = list.get(0);
                            } else {
                                firstAdData = list.get(0);
                            }
                            try {
                                if (config.downloadConfirm == 1) {
                                    if (config.loadMode == AdConfig.AdType.SUBAD.value) {
                                        subAdData.setDownloadConfirmListener(DownloadConfirm.confirmListener);
                                    } else {
                                        firstAdData.setDownloadConfirmListener(DownloadConfirm.confirmListener);
                                    }
                                }
                            } catch (Throwable e) {
                            }
                            startNextStage(config);
                        }
                    } else {
                        dispatchResult(config, "ad list is empty");
                    }
                }

                @Override
                public final void onNoAD(AdError error) {
                    // The error code and message go to the error URL and, joined by "&&", to
                    // dispatchResult.
                    reportError(error.getErrorCode() + "", error.getErrorMsg());
                    dispatchResult(config, error.getErrorCode() + "&&" + error.getErrorMsg());
                }


            };

            String apsId = config.codeId;
            expressAd = new NativeExpressAD2(contextRef.get(), apsId, gdtListener);

            VideoOption2.Builder builder = new VideoOption2.Builder();
            // Videos autoplay only on Wi-Fi, muted in the feed, with sound on the detail page.
            builder.setAutoPlayPolicy(VideoOption2.AutoPlayPolicy.WIFI).setAutoPlayMuted(true).setDetailPageMuted(false);
            VideoOption2 videoOption = builder.build();

            expressAd.setVideoOption2(videoOption);
            // Both sizes pass through SdkVersion.convertSize before setAdSize, and loadAd(1) asks
            // for one ad.
            int width = SdkVersion.convertSize(contextRef.get(), adWidth);
            int height = SdkVersion.convertSize(contextRef.get(), adHeight);
            expressAd.setAdSize(width, height);
            expressAd.loadAd(1);

            // requestUrls fire only after loadAd has been called, so a throw in the setup above
            // skips them.
            reportUrls(config.requestUrls);
        } catch (Throwable e) {
            reportError("2007 catch", e.toString());
            dispatchResult(config, "Request error 2007");
        }

    }

    /**
     * Builds an AdBannerView for "qa_hads" and "qa_oppo" configs and keeps it in nativeAdView,
     * which message 297 attaches. Results come through HadsAdEventListener: a load fires
     * loadedUrls and responseUrls, then shows at once (NOFILL) or marks the stage. An error
     * becomes "2022&" plus the code, and any throw while building dispatches 2023.
     */
    private void loadHads(final AdConfig config) {
        try {
            if (config == primaryAd && config.hasFallback()) {
                AdConfig secondAd = findSecondAd();
                if (secondAd != null) {
                    LoadTask adLoadSkill = new LoadTask(secondAd);
                    handler.post(adLoadSkill);
                }
            }

            HadsAdEventListener eventListener = new HadsAdEventListener() {
                @Override
                public final void onError(String code) {
                    String errorMsg = "2022&" + code;
                    dispatchResult(config, errorMsg);
                }

                @Override
                public final void onAdLoaded() {
                    reportUrls(config.loadedUrls);
                    reportUrls(config.responseUrls);

                    if (config.loadMode == AdConfig.AdType.NOFILL.value) {
                        if (listener != null) {
                            listener.onAdLoaded();
                        }
                        handler.sendEmptyMessage(297);
                    } else {
                        startNextStage(config);
                    }
                }

                @Override
                public final void onAdShow() {
                    if (listener != null) {
                        listener.onAdShow();
                    }
                    reportUrls(config.showUrls);
                }

                @Override
                public final void onAdClick() {
                    if (listener != null) {
                        listener.onAdClick();
                    }
                    reportUrls(config.clickUrls);
                    if (clickTracker != null) {
                        clickTracker.trackClick();
                    }

                }

                @Override
                public final void onAdClose() {
                    if (listener != null) {
                        listener.onAdClose();
                    }
                    // After a close the child views are removed on a later main-looper turn, so
                    // the closed banner leaves the container.
                    Runnable task = new Runnable() {
                        @Override
                        public final void run() {
                            if (getChildCount() > 0) {
                                removeAllViews();
                            }
                        }
                    };
                    handler.post(task);
                }

            };

            // nativeAdView is assigned as soon as the banner is built; messages 297 and 304 only
            // check it for null.
            nativeAdView = new AdBannerView(contextRef.get(), slotType, config, adWidth, adHeight, eventListener);
            reportUrls(config.requestUrls);
        } catch (Throwable e) {
            e.printStackTrace();
            dispatchResult(config, "Request error 2023");
        }
    }

    /**
     * Initialises the KS SDK with the config's appId and showNotification on every call, then
     * requests one feed ad of adWidth by adHeight.
     */
    private void loadKs(final AdConfig config) {
        boolean initResult = false;
        try {
            if (config == primaryAd && config.hasFallback()) {
                AdConfig secondAd = findSecondAd();
                if (secondAd != null) {
                    LoadTask adLoadSkill = new LoadTask(secondAd);
                    handler.post(adLoadSkill);
                }
            }
            SdkConfig sdkConfig = new SdkConfig.Builder().appId(config.appId).showNotification(true).build();
            initResult = KsAdSDK.init(contextRef.get(), sdkConfig);
            if (!initResult) {
                dispatchResult(config, "2011&&init ks failure");
            }
        } catch (Throwable e) {
            reportError("2011", "init ks failure");
            String errorMsg = "2011&&init ks failure";
            dispatchResult(config, errorMsg);
        }

        // The load is skipped when initialisation returned false or threw. Both paths have
        // already dispatched a failure.
        if (initResult) {
            try {
                // codeId is parsed as a long; a non-numeric id throws NumberFormatException, which
                // is reported as 2013.
                KsScene scene = (new KsScene.Builder(Long.valueOf(config.codeId)))
                        .width(adWidth)
                        .height(adHeight)
                        .adNum(1)
                        .build();
                final KsLoadManager loadManager = KsAdSDK.getLoadManager();
                loadManager.loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
                    @Override
                    public final void onError(int code, String msg) {
                        reportError("ks" + String.valueOf(code), msg);
                        dispatchResult(config, "ks" + code + "&&" + msg);
                    }

                    @Override
                    public final void onFeedAdLoad(List<KsFeedAd> suggestions) {
                        // A null or empty list dispatches 2012 before any URL fires.
                        if (suggestions == null || suggestions.isEmpty()) {
                            dispatchResult(config, "Request error 2012");
                            return;
                        }

                        reportUrls(config.responseUrls);
                        reportUrls(config.loadedUrls);

                        // Single mode sends the list to message 288 with currentAd set; paired
                        // mode parks it in ksAds for message 304.
                        if (config.loadMode == AdConfig.AdType.NOFILL.value) {
                            if (listener != null) {
                                listener.onAdLoaded();
                            }
                            currentAd = config;
                            Message ks = Message.obtain();
                            ks.what = 288;
                            ks.obj = suggestions;
                            handler.sendMessage(ks);
                            return;
                        }
                        ksAds = suggestions;
                        startNextStage(config);
                    }
                });
                reportUrls(config.requestUrls);
            } catch (Throwable e) {
                reportError("2013 catch", e.toString());
                dispatchResult(config, "Request error 2013");
            }

        }
    }

    /**
     * Sets the Baidu app id, then requests feed ads with a listener built as a dynamic proxy over
     * the NativeLoadListener interface, which is looked up by name. Only onLoadFail and
     * onNativeLoad are handled, and every interface method returns null. If the lookup fails,
     * Class.forName throws and 2017 is dispatched.
     */
    private void loadBd(final AdConfig config) {
        try {
            if (config == primaryAd && config.hasFallback()) {
                AdConfig secondAd = findSecondAd();
                if (secondAd != null) {
                    LoadTask adLoadSkill = new LoadTask(secondAd);
                    handler.post(adLoadSkill);
                }
            }

            String appId = config.appId;
            AdView.setAppSid(contextRef.get(), appId);

            RequestParameters adRequestParam = new RequestParameters.Builder().downloadAppConfirmPolicy(1).build();
            String adId = config.codeId;
            BaiduNativeManager mBaiduNativeManager = new BaiduNativeManager(contextRef.get(), adId);
            Class<?> nativeLoadListenerClass = Class.forName("com.baidu.mobad.feeds.BaiduNativeManager$NativeLoadListener");
            BaiduNativeManager.NativeLoadListener l = (BaiduNativeManager.NativeLoadListener) Proxy.newProxyInstance(nativeLoadListenerClass.getClassLoader(), new Class[]{nativeLoadListenerClass}, new InvocationHandler() {
                public final Object invoke(Object proxy, Method method, Object[] args) {
                    if (method.getName().equals("onLoadFail")) {
                        try {
                            // onLoadFail's first argument becomes the error code, prefixed "bd",
                            // for the error URL, and the message "bd:" plus that argument for
                            // dispatchResult.
                            reportError("bd" + args[0], "");
                            String info = "bd:" + args[0];
                            dispatchResult(config, info);
                        } catch (Throwable e) {
                            reportError("Request error 2025", e.toString());
                            dispatchResult(config, "Request error 2025");
                        }
                    } else if (method.getName().equals("onNativeLoad")) {
                        // Response URLs fire before the list is checked; loaded URLs fire only for
                        // a non-empty list.
                        reportUrls(config.responseUrls);

                        try {
                            List<NativeResponse> gdList = (List) args[0];
                            if (gdList != null && gdList.size() > 0) {
                                reportUrls(config.loadedUrls);

                                if (config.loadMode == AdConfig.AdType.NOFILL.value) {
                                    if (listener != null) {
                                        listener.onAdLoaded();
                                    }
                                    currentAd = config;
                                    Message bd = Message.obtain();
                                    bd.what = 291;
                                    bd.obj = gdList;
                                    handler.sendMessage(bd);
                                    return null;
                                }
                                baiduAds = gdList;
                                startNextStage(config);
                            } else {
                                dispatchResult(config, "Request error 2021");
                            }
                        } catch (Throwable e) {
                            reportError("2018 catch", e.getMessage());
                            dispatchResult(config, "Request error 2018");
                        }
                    }

                    return null;
                }
            });
            mBaiduNativeManager.loadFeedAd(adRequestParam, l);
            reportUrls(config.requestUrls);
        } catch (Throwable e) {
            reportError("2017 catch", e.toString());
            dispatchResult(config, "Request error 2017");
            e.printStackTrace();
        }
    }

    /**
     * Initialises the TT SDK unless GlobalConfig.ttSdkInited is set. The init callbacks are empty,
     * so the load below does not wait for init to finish. Failures in the inner block (creating
     * the loader, building the slot, the load call) dispatch 2027. Failures before it, such as
     * starting the fallback or init, dispatch 2026.
     */
    private void loadTt(final AdConfig config) {
        try {
            if (config == primaryAd && config.hasFallback()) {
                AdConfig secondAd = findSecondAd();
                if (secondAd != null) {
                    LoadTask adLoadSkill = new LoadTask(secondAd);
                    handler.post(adLoadSkill);
                }
            }

            if (!GlobalConfig.ttSdkInited) {
                TTAdConfig ttadConfig = new TTAdConfig.Builder()
                        .appId(config.appId)
                        .useTextureView(false)
                        .allowShowNotify(true)
                        .supportMultiProcess(false)
                        .build();

                TTAdSdk.init(contextRef.get(), ttadConfig, new TTAdSdk.InitCallback() {
                    @Override
                    public final void success() {
                    }

                    @Override
                    public final void fail(int code, String msg) {
                    }

                });
            }

            try {
                // A new TTAdNative is created on each load and kept in ttAdNative.
                ttAdNative = TTAdSdk.getAdManager().createAdNative(contextRef.get());
                TTAdSdk.getAdManager().requestPermissionIfNecessary(contextRef.get());

                int width = adWidth;
                int height = adHeight;

                // Zero or a negative size in either dimension falls back to the screen width and a
                // 16:10 height. For example, width 1080 gives height 1080 * 10 / 16 = 675 in
                // integer math. Both values then pass through SdkVersion.convertSize.
                if (adWidth <= 0 || adHeight <= 0) {
                    width = SdkVersion.getScreenWidth(contextRef.get());
                    height = width * 10 / 16;
                }

                width = SdkVersion.convertSize(contextRef.get(), width);
                height = SdkVersion.convertSize(contextRef.get(), height);

                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(config.codeId)
                        .setAdCount(1)
                        .setExpressViewAcceptedSize(width, height)
                        .build();

                ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public final void onError(int code, String msg) {
                        reportError("TT" + String.valueOf(code), msg);
                        dispatchResult(config, "TT" + code + "&&" + msg);
                    }

                    @Override
                    public final void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        // A null or empty list dispatches 2028 before any URL fires.
                        if (ads == null || ads.size() == 0) {
                            dispatchResult(config, "Request error 2028");
                            return;
                        }

                        reportUrls(config.responseUrls);
                        reportUrls(config.loadedUrls);

                        // Single mode shows the ad through message 307; paired mode parks the list
                        // in ttAds for message 304.
                        if (config.loadMode == AdConfig.AdType.NOFILL.value) {
                            if (listener != null) {
                                listener.onAdLoaded();
                            }
                            currentAd = config;
                            Message tt = Message.obtain();
                            tt.what = 307;
                            tt.obj = ads;
                            handler.sendMessage(tt);
                        } else {
                            ttAds = ads;
                            startNextStage(config);
                        }
                    }
                });

                reportUrls(config.requestUrls);
            } catch (Throwable e) {
                reportError("2027 catch", e.toString());
                dispatchResult(config, "Request error 2027");
            }

        } catch (Throwable e) {
            reportError("2026 catch", e.toString());
            dispatchResult(config, "Request error 2026");
        }
    }

    /**
     * Marks a paired request as loaded (stage 1) for its loadMode and sends message 304 to run the
     * decision again. For example, a SUBAD result sets subAdStage 1, which 304 treats as the
     * primary loading, so primaryAd's ad is shown at once even while the other request is pending.
     */
    private void startNextStage(AdConfig config) {
        if (config.loadMode == AdConfig.AdType.SUBAD.value) {
            subAdStage = 1;
        } else if (config.loadMode == AdConfig.AdType.FIRSTAD.value) {
            firstAdStage = 1;
        }

        handler.sendEmptyMessage(304);
    }

}
