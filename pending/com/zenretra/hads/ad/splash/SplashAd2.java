/*
 * Requests a splash ad as soon as it is constructed and then renders it into a caller-supplied
 * container. The constructor applies a shared 8000 ms rate limit, sends the encrypted request and
 * arms a timeout on a main-looper handler. onSuccess either renders at once or, with manualShow
 * set, stores the AdData2 for show3(). Rendering loads HTML into an AdWebView whose shared client
 * calls SplashWebListener.onPageFinished, which places the view and reports loaded and exposed, or
 * starts a visibility poll. Most error paths null the listener so later callbacks are dropped, and
 * release() cancels all pending handler messages.
 */
package com.zenretra.hads.ad.splash;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zenretra.common.crypto.CipherConfig;
import com.zenretra.common.crypto.CipherUtil;
import com.zenretra.common.http.HttpClient;
import com.zenretra.common.http.HttpResponse;
import com.zenretra.common.util.SdkVersion;
import com.zenretra.core.config.AdConfig;
import com.zenretra.hads.core.AdSdk;
import com.zenretra.hads.core.DeviceState;
import com.zenretra.hads.model.AdData2;
import com.zenretra.hads.support.request.AdKeys;
import com.zenretra.hads.support.request.AdResponseHandler;
import com.zenretra.hads.support.request.ReportRequest;
import com.zenretra.hads.widget.web.AdWebView;
import com.zenretra.hads.widget.web.AdWebViewClient;
import com.zenretra.hads.widget.web.AdWebViewListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Loads a splash ad into a given container. The request starts in the constructor, with timeouts
 * and a visibility poll driven by a main-thread handler.
 */
public final class SplashAd2 implements HttpResponse.SendCallback {
    /**
     * The caller's callbacks. The request timeout, render timeout, non-200 and transport-failure
     * paths set it to null after reporting, which silences every later callback, including
     * onLoaded from the visibility poll.
     */
    HadsAdListener listener;
    /**
     * The view group that onPageFinished fills with the WebView and that release() removes it
     * from. Whether SdkVersion.isShown accepts it decides if loaded and exposed fire at once or
     * through the 292 poll.
     */
    ViewGroup container;
    /** When set, the loaded ad is kept until show3() is called. */
    boolean manualShow = false;
    /**
     * Set in onSuccess on a 200 status, before any rendering. show3() refuses with "AD is not
     * loaded" while it is false.
     */
    boolean adLoaded = false;
    /**
     * Caller time limit in ms. It is the delay for message 256, and for 274 in show3(), with 3000
     * as the floor in both cases. The raw value is what appears in the 256 error text, so a
     * timeout of 1000 is reported as 1000 even though the message fires after 3000 ms.
     */
    long timeout;
    /**
     * Filled only on the manualShow path of onSuccess. show3() renders from it and release()
     * clears it.
     */
    private AdData2 adData;
    /**
     * Held weakly, so get() can return null once the Context is gone or after release() clears it.
     * The dialog handlers check for that case.
     */
    WeakReference<Context> contextRef;
    /**
     * Once-per-instance guard for impression reports. The constructor resets it to false, and the
     * chrome client sets it on the first progress of 99 or more.
     */
    boolean impressionReported;
    /**
     * Created fresh by onSuccess or show3(). onPageFinished reads this field rather than its
     * WebView argument, so it must hold the view being loaded before loadDataWithBaseURL runs.
     */
    protected AdWebView adWebView;
    // 256: request timeout, 274: render timeout, 292: wait until the container is visible
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            // Messages are handled on the main looper, so timeout and poll callbacks reach the
            // listener on the UI thread wherever HttpClient delivers its responses.
            switch (message.what) {
                // Posted by the constructor after sending and removed by onSuccess on a 200 status
                // and by release(). The non-200 and failure paths leave it queued, but they null
                // the listener, so it then does nothing.
                case 256:
                    if (SplashAd2.this.listener != null) {
                        HadsAdListener adListener = SplashAd2.this.listener;
                        StringBuilder stringBuilder = new StringBuilder("请求超时 >= ");
                        stringBuilder.append(SplashAd2.this.timeout);
                        adListener.onError(stringBuilder.toString());
                        SplashAd2.this.listener = null;
                        return;
                    }
                    return;
                // Posted after a load in onSuccess or show3(). onPageFinished removes it first
                // thing. If it fires first, the listener is nulled, so a page that finishes later
                // is still placed in the container but reports nothing.
                case 274:
                    if (SplashAd2.this.listener != null) {
                        SplashAd2.this.listener.onError("draw view failed");
                        SplashAd2.this.listener = null;
                        return;
                    }
                    return;
                case 292:
                    // The poll repeats every 300 ms until the container is shown. It stops only
                    // when the container is visible or when release() removes message 292.
                    if (SdkVersion.isShown(SplashAd2.this.container)) {
                        // The listener is checked again before onExposed because onLoaded runs
                        // caller code that may clear it, for example through release().
                        if (SplashAd2.this.listener != null) {
                            SplashAd2.this.listener.onLoaded();
                        }
                        if (SplashAd2.this.listener != null) {
                            SplashAd2.this.listener.onExposed();
                            return;
                        }
                        return;
                    }
                    // Re-posting with the same what value lets a single removeMessages(292) in
                    // release() end the whole chain.
                    sendEmptyMessageDelayed(292, 300);
                    return;
                default:
                    return;
            }
        }
    };
    private int adSize;
    /**
     * Supplies the ad id and endpoint url for the one request the constructor sends.
     */
    private AdConfig adConfig;
    /**
     * One client is shared by every AdWebView this instance creates. Its adData is replaced before
     * each load, and its listener is the SplashWebListener that places the page into the
     * container.
     */
    private AdWebViewClient webViewClient;

    /**
     * Puts the rendered WebView into the container once the page finishes. It cancels the render
     * timeout and reports loaded and exposed only when the container is visible.
     */
    final class SplashWebListener implements AdWebViewListener {
        private SplashWebListener() {
        }

        @Override
        public final void onPageStart() {
        }

        @Override
        public final void onPageFinished(WebView webView) {
            try {
                // Cancelling 274 first keeps a late render timeout from reporting an error for a
                // page that did finish.
                SplashAd2.this.handler.removeMessages(274);
                // Clearing the container first leaves only the new ad in it. The -1 values are
                // MATCH_PARENT, so the WebView fills the container in both directions.
                SplashAd2.this.container.removeAllViews();
                SplashAd2.this.container.addView(SplashAd2.this.adWebView, new ViewGroup.LayoutParams(-1, -1));
                SplashAd2.this.container.requestFocus();
                // A visible container gets onLoaded and onExposed right away. Otherwise message
                // 292 is posted after 300 ms and keeps checking until the container shows.
                if (SdkVersion.isShown(SplashAd2.this.container)) {
                    if (SplashAd2.this.listener != null) {
                        SplashAd2.this.listener.onLoaded();
                    }
                    if (SplashAd2.this.listener != null) {
                        SplashAd2.this.listener.onExposed();
                    }
                } else {
                    SplashAd2.this.handler.sendEmptyMessageDelayed(292, 300);
                }
            } catch (Throwable th) {
                // Any throw while placing the view, such as from a null container, becomes an
                // error report and nulls the listener.
                try {
                    if (SplashAd2.this.listener != null) {
                        SplashAd2.this.listener.onError("异常错误");
                        SplashAd2.this.listener = null;
                    }
                } finally {
                    // HttpClient.finish() runs on both the success path and the failure path.
                    HttpClient.finish();
                }
                return;
            }
            // The catch path returns before this line, so HttpClient.finish() runs exactly once
            // per page finish.
            HttpClient.finish();
        }
    }

    /**
     * A new instance is attached to each WebView, but impressionReported lives on the outer ad.
     * Impressions therefore go out at most once per SplashAd2 in the shown code, even across
     * several loads.
     */
    final class SplashChromeClient extends WebChromeClient {
        private SplashChromeClient() {
        }

        @Override
        public final void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
        }

        @Override
        public final void onProgressChanged(WebView webView, int progress) {
            super.onProgressChanged(webView, progress);
            // Report the impression once, when the page has (almost) finished loading
            if (progress >= 99 && !SplashAd2.this.impressionReported) {
                // The URLs come from the WebView's own ad data rather than the outer adData field,
                // so this works on both the onSuccess and show3() paths.
                if (SplashAd2.this.adWebView != null && SplashAd2.this.adWebView.adData != null) {
                    ArrayList<String> urls = SplashAd2.this.adWebView.adData.impressionUrls;
                    try {
                        for (String url : urls) {
                            // These reports pass a null callback, so their responses never reach
                            // onSuccess or onFailure.
                            HttpClient.send(SplashAd2.replaceEventTime(url), 261, new ReportRequest(), null);
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
                // The flag is set outside the null check. If the WebView or its data is missing at
                // that moment, the reports are skipped for good rather than retried on the next
                // progress event.
                SplashAd2.this.impressionReported = true;
            }
        }

        @Override
        public final void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // As in the interstitial, every branch answers the callback exactly once, and any
            // failure is treated as a refusal.
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            Context context = SplashAd2.this.contextRef.get();
            // The reference is cleared by release() or when the Context is collected, and the
            // prompt is then answered as a refusal.
            if (context == null) {
                callback.invoke(origin, false, false);
                return;
            }
            try {
                new AlertDialog.Builder(context).setMessage(origin + " 请求获取您的位置信息").setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        callback.invoke(origin, true, false);
                    }
                }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        callback.invoke(origin, false, false);
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public final void onCancel(DialogInterface dialogInterface) {
                        callback.invoke(origin, false, false);
                    }
                }).create().show();
            } catch (Throwable th) {
                callback.invoke(origin, false, false);
            }
        }

        @Override
        public final boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
            // Unlike the interstitial's handler, the context is checked first. With no context the
            // alert is confirmed without showing any dialog.
            Context context = SplashAd2.this.contextRef.get();
            if (context == null) {
                jsResult.confirm();
                return true;
            }
            // The button handler is empty because pressing the button already closes the dialog,
            // and the JsResult was confirmed regardless.
            new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                }
            }).create().show();
            jsResult.confirm();
            return true;
        }

        @Override
        public final boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
            StringBuilder stringBuilder = new StringBuilder("onJsConfirm:");
            stringBuilder.append(String.valueOf(message));
            Log.e("onJsConfirm", stringBuilder.toString());
            // Confirming makes the page's confirm() call see acceptance, although the user never
            // sees the message. It is only written to the error log.
            jsResult.confirm();
            return true;
        }

        @Override
        public final boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
            StringBuilder stringBuilder = new StringBuilder("onJsPrompt:");
            stringBuilder.append(String.valueOf(message));
            Log.e("onJsPrompt", stringBuilder.toString());
            // The prompt is confirmed without passing a value, and the message is only logged.
            jsPromptResult.confirm();
            return true;
        }
    }

    /** Fills the event time macros of a tracking url with the current time. */
    static String replaceEventTime(String url) {
        // A single timestamp is used for both macros, so END is always later than START. For
        // example, at time 1000 with offset 30, START becomes 1000 and END becomes 1030. A URL
        // without either macro is returned unchanged, and a null URL throws inside the try and
        // comes back as null.
        long currentTimeMillis = System.currentTimeMillis();
        try {
            if (url.contains("__EVENT_TIME_START__")) {
                url = url.replace("__EVENT_TIME_START__", String.valueOf(currentTimeMillis));
            }
            // nextInt(60) gives 0 to 59, so the offset lies between 5 and 64 ms.
            int offset = new Random().nextInt(60) + 5;
            if (url.contains("__EVENT_TIME_END__")) {
                url = url.replace("__EVENT_TIME_END__", String.valueOf(currentTimeMillis + offset));
            }
        } catch (Throwable th) {
        }
        return url;
    }

    /**
     * manualShow is forced to true here, so onSuccess only stores the data, and show3() must be
     * called to render it.
     */
    public SplashAd2(Context context, ViewGroup viewGroup, AdConfig adConfig, HadsAdListener listener, long timeout) {
        // The Context is held weakly so this ad does not keep it reachable, and every later use
        // must handle get() returning null.
        this.contextRef = new WeakReference<>(context);
        this.adConfig = adConfig;
        this.manualShow = true;
        this.container = viewGroup;
        this.listener = listener;
        this.timeout = timeout;
        AdSdk.getInstance().init(this.contextRef.get());
        // When adSize is -1, it becomes 9 for a screen width of 1920 or more and 8 otherwise. For
        // example, width 2000 gives i = 80 and 976 > 80, so the size is 9, while width 1080 gives
        // a negative i, so the size is 8.
        if (this.adSize == -1) {
            int i = DeviceState.screenWidth - 1920;
            if (i >= 0 && DeviceState.screenWidth - 1024 > i) {
                this.adSize = 9;
            } else {
                this.adSize = 8;
            }
        }
        // The client and its listener are built before the request is sent, because onSuccess and
        // show3() attach this client without creating one.
        this.webViewClient = new AdWebViewClient(this.contextRef.get());
        this.webViewClient.listener = new SplashWebListener();
        try {
            // Ignore requests made within 8 seconds of the last one
            if (Math.abs(AdSdk.lastSplashRequest - System.currentTimeMillis()) < 8000) {
                if (this.listener != null) {
                    this.listener.onError("请求频繁");
                }
            } else {
                // The timestamp is recorded before sending, so another instance created while this
                // request is pending is refused.
                AdSdk.lastSplashRequest = System.currentTimeMillis();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(new String(AdKeys.adIdKey), this.adConfig.adId);
                jsonObject.put(new String(AdKeys.deviceKey), DeviceState.deviceInfo);
                String encrypted = CipherUtil.encrypt(jsonObject.toString(), CipherConfig.key);
                StringEntity stringEntity = new StringEntity(encrypted, "utf-8");
                // The ad response is expected back in onSuccess or onFailure with request code
                // 256.
                HttpClient.send(this.adConfig.url, stringEntity, new AdResponseHandler(), this);
                // The request timeout is never shorter than 3000 ms.
                if (this.timeout >= 3000) {
                    // A timeout of 5000 posts 256 after 5000 ms, while a timeout of 1500 is raised
                    // to 3000.
                    this.handler.sendEmptyMessageDelayed(256, this.timeout);
                } else {
                    this.handler.sendEmptyMessageDelayed(256, 3000);
                }
            }
        } catch (Throwable th) {
            // String.valueOf turns a null exception message into the text "null". If the throw
            // came after the timestamp was set, the rate limit still applies.
            if (this.listener != null) {
                this.listener.onError("AdView Error".concat(String.valueOf(th.getMessage())));
            }
        }
        // The flag is reset only after the request has already been sent.
        this.impressionReported = false;
    }

    @Override
    public final void onSuccess(Object obj) {
        HttpResponse response = (HttpResponse) obj;
        // Impression reports sent by this class pass a null callback, so request code 256 is the
        // only response expected here.
        if (response.requestCode == 256) {
            AdData2 data = (AdData2) response.data;
            if (data.statusCode == 200) {
                // A successful response cancels the request timeout before anything else, so the
                // late 256 error cannot fire.
                this.handler.removeMessages(256);
                // The constructor sets manualShow to true, so on that path the response is only
                // stored, in the else branch.
                if (!this.manualShow) {
                    // Rendering happens only while a listener is attached, but adLoaded is set
                    // below either way.
                    if (this.listener != null) {
                        String content = data.html;
                        // Template 12 delivers a body fragment that has to be wrapped in a full page
                        if (data.templateType == 12) {
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append("<!DOCTYPE html>\n<html id=\"html\">\n<head>\n<meta charset=\"UTF-8\">");
                            stringBuilder.append("\n<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0\" />\n<meta HTTP-EQUIV=\"pragma\" CONTENT=\"no-cache\">\n</head>\n<body>");
                            stringBuilder.append(content);
                            stringBuilder.append("</body>\n</html>");
                            content = stringBuilder.toString();
                        }
                        this.adWebView = new AdWebView(this.contextRef.get());
                        this.adWebView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                        this.adWebView.setAd(data);
                        // The bridge reads SplashAd2.this.listener at event time, so show and
                        // close events stop once the listener is nulled or released.
                        this.adWebView.setSplashAdListener(new SplashAdListener() {
                            @Override
                            public final void onShow() {
                                if (SplashAd2.this.listener != null) {
                                    SplashAd2.this.listener.onShow();
                                }
                            }

                            @Override
                            public final void onClose() {
                                if (SplashAd2.this.listener != null) {
                                    SplashAd2.this.listener.onClose();
                                }
                            }
                        });
                        this.adWebView.getSettings().setSupportZoom(false);
                        this.adWebView.setBackgroundColor(0);
                        this.adWebView.setWebViewClient(this.webViewClient);
                        this.adWebView.setWebChromeClient(new SplashChromeClient());
                        this.webViewClient.adData = data;
                        // webViewClient's page-finished callback then moves this view into the
                        // container and cancels message 274.
                        this.adWebView.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");
                        // Both branches set the same 1000 ms render timeout.
                        if (this.timeout >= 3000) {
                            this.handler.sendEmptyMessageDelayed(274, 1000);
                        } else {
                            this.handler.sendEmptyMessageDelayed(274, 1000);
                        }
                    }
                } else {
                    this.adData = data;
                }
                // This runs on both branches, so onReady fires when the response arrives, and
                // onLoaded comes later from onPageFinished or the 292 poll.
                this.adLoaded = true;
                if (this.listener != null) {
                    this.listener.onReady();
                    return;
                }
                return;
            }
            // A non-200 status resets the rate-limit timestamp, so a new splash request can be
            // made at once.
            AdSdk.lastSplashRequest = 0;
            if (this.listener != null) {
                // Nulling the listener makes the still-queued 256 timeout fire silently.
                this.listener.onError(data.message);
                this.listener = null;
            }
        }
    }

    @Override
    public final void onFailure(Object obj) {
        HttpResponse response = (HttpResponse) obj;
        // A transport failure leaves lastSplashRequest set. A retry within 8000 ms is still
        // refused.
        if (response.requestCode == 256 && this.listener != null) {
            // Message 256 is left queued here too, and it finds a null listener when it fires.
            this.listener.onError(response.error.message);
            this.listener = null;
        }
    }

    /**
     * Renders the stored ad. It calls onError when the ad has not loaded yet, and it does nothing
     * at all when manualShow is false.
     */
    public final void show3() {
        if (this.manualShow) {
            if (this.adLoaded) {
                try {
                    // Without a listener, show3() returns silently and renders nothing.
                    if (this.listener != null) {
                        if (this.adData == null) {
                            this.listener.onError("adData is null");
                            return;
                        }
                        String content = this.adData.html;
                        // Template 12 delivers a body fragment that has to be wrapped in a full page
                        if (this.adData.templateType == 12) {
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append("<!DOCTYPE html>\n<html id=\"html\">\n<head>\n<meta charset=\"UTF-8\">");
                            stringBuilder.append("\n<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0\" />\n<meta HTTP-EQUIV=\"pragma\" CONTENT=\"no-cache\">\n</head>\n<body>");
                            stringBuilder.append(content);
                            stringBuilder.append("</body>\n</html>");
                            content = stringBuilder.toString();
                        }
                        this.adWebView = new AdWebView(this.contextRef.get());
                        this.adWebView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                        this.adWebView.setAd(this.adData);
                        this.adWebView.setSplashAdListener(new SplashAdListener() {
                            @Override
                            public final void onShow() {
                                if (SplashAd2.this.listener != null) {
                                    SplashAd2.this.listener.onShow();
                                }
                            }

                            @Override
                            public final void onClose() {
                                if (SplashAd2.this.listener != null) {
                                    SplashAd2.this.listener.onClose();
                                }
                            }
                        });
                        this.adWebView.getSettings().setSupportZoom(false);
                        this.adWebView.setBackgroundColor(0);
                        this.adWebView.setWebViewClient(this.webViewClient);
                        this.adWebView.setWebChromeClient(new SplashChromeClient());
                        // The shared client gets the stored ad so that its handling matches the
                        // page now being loaded.
                        this.webViewClient.adData = this.adData;
                        this.adWebView.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");
                        // The render timeout here follows the caller's timeout, with a 3000 ms
                        // minimum, unlike the fixed 1000 ms in onSuccess.
                        if (this.timeout >= 3000) {
                            // For example, with timeout 5000 the page must finish within 5000 ms,
                            // or "draw view failed" is reported and the listener nulled. A timeout
                            // of 2000 is raised to 3000.
                            this.handler.sendEmptyMessageDelayed(274, this.timeout);
                        } else {
                            this.handler.sendEmptyMessageDelayed(274, 3000);
                        }
                        return;
                    }
                    return;
                } catch (Throwable th) {
                    // Unlike the other error paths, this one keeps the listener, so callbacks from
                    // a partly built WebView can still arrive.
                    if (this.listener != null) {
                        this.listener.onError("AD exception");
                        return;
                    }
                    return;
                }
            }
            // Reached when no 200 response has arrived yet. The listener is cleared after this
            // error.
            if (this.listener != null) {
                this.listener.onError("AD is not loaded");
                this.listener = null;
            }
        }
    }

    /**
     * Drops the listener, the ad and the context, and cancels all three pending handler messages
     * so that no callback fires after release.
     */
    public final void release() {
        try {
            if (this.listener != null) {
                this.listener = null;
            }
            if (this.adData != null) {
                this.adData = null;
            }
            // The view is detached from the container before it is destroyed, so the container
            // never holds a destroyed WebView.
            if (this.adWebView != null) {
                if (this.container != null) {
                    this.container.removeView(this.adWebView);
                }
                this.adWebView.destroy();
            }
            this.adWebView = null;
            // After this, contextRef.get() returns null, which the geolocation and alert handlers
            // treat as refusal and plain confirmation.
            this.contextRef.clear();
            // Removing all three message types stops any timeout error or visibility poll from
            // running after release. The surrounding catch swallows every failure, so release()
            // never throws.
            this.handler.removeMessages(256);
            this.handler.removeMessages(274);
            this.handler.removeMessages(292);
        } catch (Throwable th) {
        }
    }
}
