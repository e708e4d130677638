/*
 * Builds a banner ad view that starts its ad request inside the constructor, either as an
 * encrypted HTTP post or through the OPPO native ad SDK, chosen by adInfo.adPlatform. Results
 * arrive on network or SDK callbacks and are posted to a main-looper Handler, which wraps the ad
 * HTML in a page and loads it into one of two AdWebView instances. When a page reports itself
 * shown, WebViewAdListener attaches that view to a ViewSwitcher and reports the impression,
 * polling every 300 ms while the banner is not visible. A 1500 ms timeout message races the HTTP
 * response. destroy() clears the pending messages, the web views and the context.
 */
package com.zenretra.hads.ad.banner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import com.oppo.mobad.api.ad.NativeAd;
import com.oppo.mobad.api.listener.INativeAdListener;
import com.oppo.mobad.api.params.INativeAdData;
import com.oppo.mobad.api.params.INativeAdFile;
import com.oppo.mobad.api.params.NativeAdError;
import com.zenretra.api.config.GlobalConfig;
import com.zenretra.api.model.AdConfig;
import com.zenretra.core.crypto.CipherConfig;
import com.zenretra.core.crypto.CipherUtil;
import com.zenretra.core.http.HttpClient;
import com.zenretra.core.http.HttpResult;
import com.zenretra.core.util.MessageFactory;
import com.zenretra.core.util.SdkVersion;
import com.zenretra.hads.bean.AdData2;
import com.zenretra.hads.common.AdConstants;
import com.zenretra.hads.common.AdSdk;
import com.zenretra.hads.common.AdUtil;
import com.zenretra.hads.net.handler.AdKeys;
import com.zenretra.hads.net.handler.AdResponseHandler;
import com.zenretra.hads.net.handler.ReportRequest;
import com.zenretra.hads.widget.web.AdWebView;
import com.zenretra.hads.widget.web.AdWebViewClient;
import com.zenretra.hads.widget.web.AdWebViewListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 横幅广告
 */
public final class AdBannerView extends FrameLayout implements HttpResult.SendCallback {

    /**
     * Held weakly so the view does not keep its Context alive; after destroy() clears it, get()
     * returns null and handleResponse reports "context == null" instead of rendering.
     */
    private WeakReference<Context> contextRef;
    /**
     * One client is shared by both web views; its adData is overwritten with each new ad just
     * before loading, and its pageListener routes page-shown events into WebViewAdListener.
     */
    private AdWebViewClient webClient;

    /**
     * Holds the first ad received; every later ad is loaded into secondaryView, which is created
     * once and then reloaded for each new ad.
     */
    protected AdWebView primaryView;
    protected AdWebView secondaryView;

    /**
     * Holds at most the two web views; it is re-added to this frame each time an ad is rendered.
     */
    protected ViewSwitcher bannerSwitcher;

    /**
     * Size code passed to AdUtil.getAdWidth; 0 means use fixedWidth and fixedHeight, and
     * WRAP_CONTENT or FILL_PARENT both end up as code 1.
     */
    protected int adSize;
    private AdConfig adInfo;
    /**
     * Set to null by the timeout and by destroy(); every callback checks it first, so nothing is
     * delivered after that.
     */
    protected HadsAdEventListener listener;
    /**
     * Refers to this view, so the anonymous Handler and the inner classes can pass it to
     * SdkVersion.isVisible and read adInfo.
     */
    private AdBannerView self;
    // 大小固定，宽高
    private int fixedWidth, fixedHeight;

    /**
     * First item returned by the OPPO load; it fills the HTML template and receives onAdShow once
     * the rendered page is shown.
     */
    public INativeAdData nativeAdData;

    /**
     * No separate load call exists: the request is issued here, so the listener must be passed in
     * at construction to hear the result.
     */
    public AdBannerView(Context context, int adSize, AdConfig adInfo, int w, int h,
                        HadsAdEventListener listener) {
        super(context);

        this.adSize = adSize;
        // WRAP_CONTENT becomes FILL_PARENT here and is then turned into size code 1 below, so both
        // end up at the default size.
        if (this.adSize == ViewGroup.LayoutParams.WRAP_CONTENT) {
            this.adSize = ViewGroup.LayoutParams.FILL_PARENT;
        }
        this.adInfo = adInfo;
        this.self = this;
        fixedWidth = w;
        fixedHeight = h;
        this.listener = listener;
        this.contextRef = new WeakReference<>(context);
        setAnimationCacheEnabled(true);
        setFocusable(true);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setClickable(true);
        // The SDK is initialized before the web client is built and before any request is sent.
        AdSdk.getInstance().init(context);

        webClient = new AdWebViewClient(contextRef.get());
        // Page-shown and click events from both web views reach the outer class through this
        // listener.
        webClient.pageListener = new WebViewAdListener();

        // fall back to the default banner size
        if (this.adSize == ViewGroup.LayoutParams.FILL_PARENT) {
            this.adSize = 1;
        }

        bannerSwitcher = new ViewSwitcher(contextRef.get());

        // Measure the Height and Width based upon scaling and device density
        DisplayMetrics metrics = contextRef.get().getResources().getDisplayMetrics();
        // Pixel width is the value from AdUtil.getAdWidth multiplied by the screen density, capped
        // at the screen width; for example 320 at density 3.0 gives 960, which stays 960 on a
        // 1080-pixel screen.
        int w1 = (int) (AdUtil.getAdWidth(this.adSize) * metrics.density);
        if (w1 >= AdConstants.screenWidth)
            w1 = AdConstants.screenWidth;
        // Height keeps a 16:10 ratio by integer math, so the 960 wide example gives 960 * 10 / 16
        // = 600.
        int h1 = w1 * 10 / 16;
        // Size code 0 uses the caller's fixed dimensions, and a value of zero or less falls back
        // to FILL_PARENT (-1) for that side.
        if (this.adSize == 0) {
            w1 = fixedWidth > 0 ? fixedWidth : ViewGroup.LayoutParams.FILL_PARENT;
            h1 = fixedHeight > 0 ? fixedHeight : ViewGroup.LayoutParams.FILL_PARENT;
        }
        // The second cap only matters for a fixed width from size code 0; FILL_PARENT is negative
        // and passes through unchanged.
        if (w1 >= AdConstants.screenWidth)
            w1 = AdConstants.screenWidth;

        // The switcher is centered and clipped inside this frame, so content larger than the
        // computed box does not spill out.
        FrameLayout.LayoutParams swParams = new FrameLayout.LayoutParams(w1, h1,
                Gravity.CENTER | Gravity.CLIP_HORIZONTAL | Gravity.CLIP_VERTICAL);
        bannerSwitcher.setLayoutParams(swParams);
        // adPlatform must be non-null, because equals is called on it; any value other than the
        // two known platforms is reported as a failure.
        if (adInfo != null) {
            if (adInfo.adPlatform.equals("qa_hads")) {
                // An invisible banner reports failure and sends no request.
                if (getVisibility() != View.VISIBLE) {
                    if (listener != null) {
                        listener.onAdFailed("This AdBanner is invisible");
                    }
                    return;
                }
                try {
                    JSONObject data = new JSONObject();
                    // Field names come from byte arrays in AdKeys turned into Strings with the
                    // platform default charset.
                    data.put(new String(AdKeys.placementId), adInfo.posId);//placementId
                    data.put(new String(AdKeys.sdkVersion), AdConstants.sdkVersion);

                    // The JSON body is encrypted with CipherConfig.key and sent as a UTF-8 entity;
                    // this view is the SendCallback, so the answer comes back through
                    // handleResponse or handleError.
                    String withBody = CipherUtil.encrypt(data.toString(), CipherConfig.key);
                    StringEntity entity = new StringEntity(withBody, "utf-8");

                    HttpClient.post(adInfo.requestUrl, entity, new AdResponseHandler(), this);

                    // request timeout
                    handler.sendEmptyMessageDelayed(153, 1500);
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onAdFailed("参数错误2");
                    }
                }

            } else if (adInfo.adPlatform.equals("qa_oppo")) {
                // The OPPO path needs GlobalConfig.oppoInitialized to be set before this view is
                // constructed.
                if (!GlobalConfig.oppoInitialized) {
                    if (listener != null) {
                        listener.onAdFailed("oppo no init");
                    }
                    return;
                }
                final Context context1 = contextRef.get();
                try {
                    // Only the first item of a non-empty list is kept, and rendering is posted as
                    // message 257 so it runs on the main thread; a null or empty list triggers no
                    // callback at all.
                    INativeAdListener nativeAdListener = new INativeAdListener() {
                        @Override
                        public void onAdSuccess(List<INativeAdData> list) {
                            if (list != null && list.size() > 0) {
                                if (AdBannerView.this.listener != null) {
                                    AdBannerView.this.listener.onAdLoaded();
                                }
                                nativeAdData = list.get(0);
                                handler.sendEmptyMessage(257);
                            }
                        }

                        @Override
                        public void onAdFailed(NativeAdError error) {
                            if (AdBannerView.this.listener != null) {
                                AdBannerView.this.listener.onAdFailed("request ad failed:" + error.getCode() + "&&" + error.getMsg());
                            }
                        }

                        @Override
                        public void onAdError(NativeAdError error, INativeAdData adData) {
                            if (AdBannerView.this.listener != null) {
                                AdBannerView.this.listener.onAdFailed("request ad error:" + error.getCode());
                            }
                        }
                    };

                    // The whole OPPO setup is wrapped in a Throwable catch, so Errors as well as
                    // Exceptions from the SDK are reported as "load oppo error".
                    NativeAd nativeAd = new NativeAd(context1, adInfo.posId, nativeAdListener);
                    nativeAd.loadAd();
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onAdFailed("load oppo error");
                    }
                }
            } else {
                if (listener != null) {
                    listener.onAdFailed("no ht or oppo");
                }
            }
        } else {
            if (listener != null)
                listener.onAdFailed("adInfo is null");
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Sends one request per tracking URL with this view as callback, so the replies re-enter
     * handleResponse and handleError, which act only on results of type 256; a null list throws
     * inside the try and is only printed.
     */
    private void trackUrls(ArrayList<String> trackUrls) {
        try {
            for (String url : trackUrls) {
                HttpClient.request(url, 261, new ReportRequest(),
                        AdBannerView.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public int getVisibility() {
        return super.getVisibility();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Clearing all handler messages stops a pending timeout and any 295/296 visibility polling;
     * any exception during teardown is swallowed. The switcher itself stays attached to this
     * frame.
     */
    public void destroy() {
        try {
            if (listener != null) {
                listener = null;
            }
            bannerSwitcher.removeAllViews();
            handler.removeCallbacksAndMessages(null);
            if (primaryView != null) {
                primaryView.destroy();
            }
            if (secondaryView != null) {
                secondaryView.destroy();
            }

            primaryView = null;
            secondaryView = null;
            contextRef.clear();
        } catch (Exception e) {
        }
    }

    /**
     * Bound to the main looper, so view work runs on the UI thread whichever thread the HTTP or
     * OPPO callback came from.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // request timeout
                case 153: {
                    if (listener != null) {
                        listener.onAdFailed("请求超时 >= 1500");
                        listener = null;
                    }
                }
                break;
                // ad response received
                case 261: {
                    // msg.obj is the AdData2 passed by handleResponse through
                    // MessageFactory.obtain(261, ad).
                    AdData2 ad = (AdData2) msg.obj;
                    String text = ad.content;

                    // The switcher is already a child of this frame after the first ad; removing
                    // everything first avoids adding a view that still has a parent.
                    removeAllViews();
                    addView(bannerSwitcher);

                    // Type 12 content is a body fragment, so it is wrapped in a full HTML page
                    // with a fixed, non-scalable viewport and a no-cache header; other types are
                    // loaded as they are.
                    if (ad.adType == 12) {

                        String titleStr = "<!DOCTYPE html>\n"
                                + "<html id=\"html\">\n<head>\n"
                                + "<meta charset=\"UTF-8\">\n"
                                + "<meta name=\"viewport\" "
                                + "content=\"width=device-width,"
                                + " user-scalable=no, "
                                + "initial-scale=1.0, "
                                + "maximum-scale=1.0, "
                                + "minimum-scale=1.0\" />\n"
                                + "<meta HTTP-EQUIV=\"pragma\" CONTENT=\"no-cache\">\n"
                                + "</head>\n<body>";

                        text = titleStr + text + "</body>\n" + "</html>";
                    }

                    // Loading alone does not display the view: it is added to the switcher only
                    // when its page reports shown through WebViewAdListener.onAdShow.
                    if (primaryView == null) {
                        primaryView = new AdWebView(contextRef.get());
                        webClient.adData = ad;
                        primaryView.setAd(ad);
                        primaryView.getSettings().setSupportZoom(false);
                        primaryView.setBackgroundColor(Color.TRANSPARENT);
                        primaryView.setVerticalScrollBarEnabled(false);
                        primaryView.setWebViewClient(webClient);
                        primaryView.setWebChromeClient(new AdWebChromeClient());
                        // Null base and history URLs are passed for the primary view, while the
                        // secondary view below uses empty strings.
                        primaryView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);

                        // 关闭广告
                        primaryView.setBannerListener(new BannerAdListener() {

                            @Override
                            public void onAdClose() {
                                if (listener != null) {
                                    listener.onAdClose();
                                }
                            }

                            @Override
                            public void onAdClick() {
                                if (listener != null) {
                                    listener.onAdClick();
                                }
                            }
                        });

                    } else {
                        // The secondary view is created once, and every ad after the first reloads
                        // it, replacing the previous ad in it.
                        if (secondaryView == null) {
                            secondaryView = new AdWebView(contextRef.get());
                            secondaryView.setBackgroundColor(Color.TRANSPARENT);
                            secondaryView.getSettings().setSupportZoom(false);
                        }
                        webClient.adData = ad;
                        secondaryView.setAd(ad);
                        secondaryView.setVerticalScrollBarEnabled(false);
                        secondaryView.setWebViewClient(webClient);
                        secondaryView.setWebChromeClient(new AdWebChromeClient());
                        secondaryView.loadDataWithBaseURL("", text, "text/html", "UTF-8", "");
                        secondaryView.setBannerListener(new BannerAdListener() {

                            @Override
                            public void onAdClose() {
                                if (listener != null) {
                                    listener.onAdClose();
                                }
                            }

                            @Override
                            public void onAdClick() {
                                if (listener != null) {
                                    listener.onAdClick();
                                }
                            }
                        });
                    }
                }
                break;
                // oppo native ad loaded
                case 257: {
                    try {

                        // A missing, expired or config-less result fails before any view work; the
                        // return leaves handleMessage without setting shown.
                        if (nativeAdData == null || !nativeAdData.isAdValid() || self.adInfo == null) {
                            if (listener != null) {
                                listener.onAdFailed("ad data invalid");
                            }
                            return;
                        }
                        AdConfig qaAdInfo = self.adInfo;
                        String nativeHtml = qaAdInfo.template;
                        if (TextUtils.isEmpty(nativeHtml)) {
                            if (listener != null) {
                                listener.onAdFailed("ad template error");
                            }
                            return;
                        }

                        // The first image file URL fills ${adImg}; an ad without images is
                        // reported as "ad data error".
                        if (nativeAdData.getImgFiles() != null && nativeAdData.getImgFiles().size() > 0) {
                            nativeHtml = nativeHtml.replace("${adImg}", ((INativeAdFile) nativeAdData.getImgFiles().get(0)).getUrl());
                        } else {
                            if (listener != null) {
                                listener.onAdFailed("ad data error");
                            }
                            return;
                        }
                        // String.replace throws on a null replacement, so a missing title or
                        // description lands in the catch below as "ad data exception".
                        nativeHtml = nativeHtml.replace("${title}", nativeAdData.getTitle());
                        nativeHtml = nativeHtml.replace("${info}", nativeAdData.getDesc());
                        nativeHtml = nativeHtml.replace("${adSourceRemark}", "");

                        // The result is built as type 12 so it gets the same HTML page wrapper as
                        // a server fragment.
                        AdData2 data = new AdData2();
                        data.adSource = "oppo";
                        data.adType = 12;
                        data.content = nativeHtml;
                        data.nativeAd = nativeAdData;


                        String text = data.content;

                        removeAllViews();
                        addView(bannerSwitcher);
                        if (data.adType == 12) {

                            String titleStr = "<!DOCTYPE html>\n"
                                    + "<html id=\"html\">\n<head>\n"
                                    + "<meta charset=\"UTF-8\">\n"
                                    + "<meta name=\"viewport\" "
                                    + "content=\"width=device-width,"
                                    + " user-scalable=no, "
                                    + "initial-scale=1.0, "
                                    + "maximum-scale=1.0, "
                                    + "minimum-scale=1.0\" />\n"
                                    + "<meta HTTP-EQUIV=\"pragma\" CONTENT=\"no-cache\">\n"
                                    + "</head>\n<body>";

                            text = titleStr + text + "</body>\n" + "</html>";
                        }

                        if (primaryView == null) {
                            primaryView = new AdWebView(contextRef.get());
                            webClient.adData = data;
                            primaryView.setAd(data);
                            primaryView.getSettings().setSupportZoom(false);
                            primaryView.setBackgroundColor(Color.TRANSPARENT);
                            primaryView.setVerticalScrollBarEnabled(false);
                            primaryView.setWebViewClient(webClient);
                            primaryView.setWebChromeClient(new AdWebChromeClient());
                            primaryView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);

                            // 关闭广告
                            primaryView.setBannerListener(new BannerAdListener() {

                                @Override
                                public void onAdClose() {
                                    if (listener != null) {
                                        listener.onAdClose();
                                    }
                                }

                                @Override
                                public void onAdClick() {
                                    if (listener != null) {
                                        listener.onAdClick();
                                    }
                                }
                            });

                        } else {
                            if (secondaryView == null) {
                                secondaryView = new AdWebView(contextRef.get());
                                secondaryView.setBackgroundColor(Color.TRANSPARENT);
                                secondaryView.getSettings().setSupportZoom(false);
                            }
                            webClient.adData = data;
                            secondaryView.setAd(data);
                            secondaryView.setVerticalScrollBarEnabled(false);
                            secondaryView.setWebViewClient(webClient);
                            secondaryView.setWebChromeClient(new AdWebChromeClient());
                            secondaryView.loadDataWithBaseURL("", text, "text/html", "UTF-8", "");
                            secondaryView.setBannerListener(new BannerAdListener() {

                                @Override
                                public void onAdClose() {
                                    if (listener != null) {
                                        listener.onAdClose();
                                    }
                                }

                                @Override
                                public void onAdClick() {
                                    if (listener != null) {
                                        listener.onAdClick();
                                    }
                                }
                            });
                        }
                        // Set only here, after an OPPO ad has been rendered, which lets
                        // WebViewAdListener forward the show to nativeAdData.
                        shown = true;
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.onAdFailed("ad data exception");
                        }
                    }
                }
                break;

                // retry the show report of the primary view until it is visible
                case 295:
                    if (SdkVersion.isVisible(self)) {
                        if (listener != null) {
                            listener.onAdShow();
                        }
                        trackUrls(primaryView.ad.trackUrls);
                    } else {
                        handler.sendEmptyMessageDelayed(295, 300);
                    }
                    break;
                // retry the show report of the secondary view until it is visible
                case 296:
                    if (SdkVersion.isVisible(self)) {
                        if (listener != null) {
                            listener.onAdShow();
                        }
                        trackUrls(secondaryView.ad.trackUrls);
                    } else {
                        handler.sendEmptyMessageDelayed(296, 300);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The timeout is cancelled before the result is read; only results of type 256 are handled,
     * and a status other than 200 passes errorMsg to the listener.
     */
    @Override
    public void handleResponse(Object responseData) {
        if (contextRef.get() == null) {
            if (listener != null) {
                listener.onAdFailed("context == null");
            }
            return;
        }
        handler.removeMessages(153);
        HttpResult result = (HttpResult) responseData;
        if (result.type == 256) {

            AdData2 ad = (AdData2) result.data;
            if (ad.statusCode == 200) {
                if (listener != null) {
                    // onAdLoaded is sent before the page is rendered; rendering follows through
                    // message 261.
                    listener.onAdLoaded();
                }
                // 广告加载完成
                handler.sendMessage(MessageFactory.obtain(261, ad));
            } else {

                if (listener != null) {
                    listener.onAdFailed(ad.errorMsg);
                }

            }

        }
    }

    /**
     * A network error cancels the timeout, but only a type 256 error is reported to the listener.
     */
    @Override
    public void handleError(Object error) {
        handler.removeMessages(153);
        HttpResult responsedData = (HttpResult) error;
        if (responsedData.type == 256) {
            if (listener != null) {
                listener.onAdFailed(responsedData.error.errorMsg);
            }
        }
    }

    /**
     * Stays false for HTTP ads, so nativeAdData.onAdShow is called only for an OPPO ad that was
     * rendered.
     */
    private boolean shown;

    /**
     * Called by the shared web client when a page finishes showing; the switcher's child count
     * tells which ad just loaded.
     */
    final class WebViewAdListener implements AdWebViewListener {

        @Override
        public void onAdClick() {
            if (listener != null) {
                listener.onAdClick();
            }
        }

        @Override
        public void onAdShow(WebView webView) {
            try {
                // 0 children means the first ad, so the primary view is added; 1 means the first
                // later ad, so the secondary view is added and shown; 2 means the secondary view
                // was reloaded and is shown again.
                int count = bannerSwitcher.getChildCount();
                switch (count) {
                    case 0:
                        bannerSwitcher.addView(primaryView);
                        if (SdkVersion.isVisible(self)) {
                            if (listener != null) {
                                listener.onAdShow();
                            }
                            trackUrls(primaryView.ad.trackUrls);
                        } else {
                            handler.sendEmptyMessageDelayed(295, 300);
                        }
                        break;
                    case 1:
                        // Removing the primary view's client stops it from sending further page
                        // events once the secondary view takes over.
                        primaryView.setWebViewClient(null);
                        if (secondaryView != null) {
                            bannerSwitcher.addView(secondaryView);
                        }
                        // indexOfChild finds the secondary view's slot, which is 1 after it is
                        // added behind the primary view.
                        bannerSwitcher.setDisplayedChild(bannerSwitcher.indexOfChild(secondaryView));
                        if (SdkVersion.isVisible(self)) {
                            if (listener != null) {
                                listener.onAdShow();
                            }
                            trackUrls(secondaryView.ad.trackUrls);
                        } else {
                            handler.sendEmptyMessageDelayed(296, 300);
                        }

                        break;
                    case 2:
                        primaryView.setWebViewClient(null);
                        bannerSwitcher.setDisplayedChild(bannerSwitcher.indexOfChild(secondaryView));
                        if (SdkVersion.isVisible(self)) {
                            if (listener != null) {
                                listener.onAdShow();
                            }
                            trackUrls(secondaryView.ad.trackUrls);
                        } else {
                            handler.sendEmptyMessageDelayed(296, 300);
                        }
                        break;
                    default:
                        break;

                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // For an OPPO ad, the SDK is told the ad was shown, using the web view that reported
            // it.
            if(shown && nativeAdData != null){
                nativeAdData.onAdShow(webView);
            }

        }
    }

    /**
     * Handles script dialogs so that a page script never waits on an unanswered result.
     */
    final class AdWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Context ctx = contextRef.get();
            if (ctx == null) {
                // Without a context no dialog can be shown, so the alert is confirmed at once and
                // the script goes on.
                result.confirm();
                return true;
            }
            AlertDialog.Builder b2 = new AlertDialog.Builder(ctx).setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            b2.create().show();
            // Confirmed right after the dialog is shown, not when the button is pressed, so the
            // script does not wait for the user.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            // Confirm dialogs show no UI and always answer as accepted.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            // Prompts show no UI and are confirmed without a value.
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            // A missing context or a failure while building the dialog denies access; allow, deny
            // and cancel each answer the callback with retain set to false, so the origin is asked
            // again next time.
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            Context ctx = contextRef.get();
            if (ctx == null) {
                callback.invoke(origin, false, false);
                return;
            }
            final String requestOrigin = origin;
            final GeolocationPermissions.Callback permissionCallback = callback;
            try {
                new AlertDialog.Builder(ctx)
                        .setMessage(requestOrigin + " 请求获取您的位置信息")
                        .setPositiveButton("允许", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                permissionCallback.invoke(requestOrigin, true, false);
                            }
                        })
                        .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                permissionCallback.invoke(requestOrigin, false, false);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                permissionCallback.invoke(requestOrigin, false, false);
                            }
                        })
                        .create().show();
            } catch (Exception e) {
                callback.invoke(origin, false, false);
            }
        }
    }
}
