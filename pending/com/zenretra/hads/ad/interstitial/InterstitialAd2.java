/*
 * Loads an interstitial ad over HTTP and shows it as an HTML page in a WebView inside an overlay
 * window. load() sends an encrypted JSON request carrying the ad id and device info, and the reply
 * comes back through the SendCallback methods. On a good reply, onSuccess builds a fresh AdWebView
 * and loads its HTML, and when the page finishes the listener marks the ad loaded and calls
 * onLoaded. show2() sizes that WebView to the screen and wraps it in a dimmed frame with a close
 * button. It then hands the layout to static AdFlags fields, which a main-thread task adds to the
 * WindowManager before reporting onShown and impressions. loadState is the shared guard: load()
 * sets it to 1, the page finish or an error path resets it, and show2() does nothing while it is
 * 1.
 */
package com.zenretra.hads.ad.interstitial;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.zenretra.R;
import com.zenretra.common.crypto.CipherConfig;
import com.zenretra.common.crypto.CipherUtil;
import com.zenretra.common.http.HttpClient;
import com.zenretra.common.http.HttpResponse;
import com.zenretra.core.config.AdConfig;
import com.zenretra.hads.core.AdSdk;
import com.zenretra.hads.core.AdUtil;
import com.zenretra.hads.core.DeviceState;
import com.zenretra.hads.model.AdData2;
import com.zenretra.hads.support.AdCallback;
import com.zenretra.hads.support.AdFlags;
import com.zenretra.hads.support.request.AdKeys;
import com.zenretra.hads.support.request.AdResponseHandler;
import com.zenretra.hads.support.request.ReportRequest;
import com.zenretra.hads.widget.web.AdWebView;
import com.zenretra.hads.widget.web.AdWebViewClient;
import com.zenretra.hads.widget.web.AdWebViewListener;

import java.lang.ref.WeakReference;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Also serves as the HTTP callback for both the ad request (code 256) and the impression reports
 * (code 261), but acts only on code 256.
 */
public final class InterstitialAd2 implements HttpResponse.SendCallback {
    /**
     * Held weakly so the ad does not keep the Context alive; get() returns null once it is
     * collected, and the geolocation prompt denies the request in that case.
     */
    WeakReference<Context> contextRef;
    /**
     * Replaced on each successful ad response; show2 adds this instance to the overlay, and
     * destroy detaches and destroys it.
     */
    protected AdWebView adWebView;
    InterstitialAdListener listener;
    /**
     * Set true only by onPageFinished, and cleared when a new load starts, on destroy, and after
     * the ad is shown, so each show needs a fresh load.
     */
    public boolean adLoaded;
    /** 1 while a request is in flight, 0 otherwise. */
    protected int loadState;
    /**
     * Source of the impression urls reported after show2 displays the ad; assigned only after the
     * page load has been started.
     */
    AdData2 adData;
    private AdConfig adConfig;
    /**
     * -1 means unset; show2 replaces it with 10 on its first call, and nothing in this class sets
     * any other value.
     */
    private int adSize = -1;
    /**
     * Created in the constructor when online, otherwise lazily in onSuccess; its listener updates
     * adLoaded and loadState when a page finishes, and it receives adData before each load.
     */
    private AdWebViewClient webViewClient;

    final class InterstitialWebListener implements AdWebViewListener {
        private InterstitialWebListener() {
        }

        @Override
        public final void onPageStart() {
        }

        @Override
        public final void onPageFinished(WebView webView) {
            // Finishing the page is what ends a load: loadState returns to 0 here, not when the
            // HTTP reply arrives, so show2 stays blocked while the page renders.
            InterstitialAd2.this.adLoaded = true;
            InterstitialAd2.this.loadState = 0;
            if (InterstitialAd2.this.listener != null) {
                InterstitialAd2.this.listener.onLoaded();
            }
        }
    }

    /**
     * Title, progress and hide-prompt events keep the default behaviour, while geolocation
     * requests and JavaScript dialogs are answered here.
     */
    final class InterstitialChromeClient extends WebChromeClient {
        private InterstitialChromeClient() {
        }

        @Override
        public final void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
        }

        @Override
        public final void onProgressChanged(WebView webView, int progress) {
            super.onProgressChanged(webView, progress);
        }

        @Override
        public final void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            // The false retain flag means the WebView does not remember the answer, so each
            // request from the page asks again.
            Context context = InterstitialAd2.this.contextRef.get();
            if (context == null) {
                callback.invoke(origin, false, false);
                return;
            }
            try {
                // The positive button grants, while the negative button and cancelling both deny,
                // so each way of closing the dialog answers the callback.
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
                // If the dialog cannot be built or shown, the request is denied rather than left
                // unanswered.
                callback.invoke(origin, false, false);
            }
        }

        @Override
        public final boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
            // The message appears in a dialog whose button does nothing, while the JavaScript
            // result is confirmed at once, so the page script continues without waiting for the
            // user.
            new AlertDialog.Builder(InterstitialAd2.this.contextRef.get()).setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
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
            // Logged at error level; String.valueOf turns a null message into the text "null".
            Log.e("onJsConfirm", stringBuilder.toString());
            // Both confirm and prompt are accepted without asking the user. The prompt is
            // confirmed without a value.
            jsResult.confirm();
            return true;
        }

        @Override
        public final boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
            StringBuilder stringBuilder = new StringBuilder("onJsPrompt:");
            stringBuilder.append(String.valueOf(message));
            Log.e("onJsPrompt", stringBuilder.toString());
            jsPromptResult.confirm();
            return true;
        }
    }

    /**
     * Reports "Network Error" and returns early when offline. In that case webViewClient stays
     * null until an ad response arrives.
     */
    public InterstitialAd2(Context context, AdConfig adConfig, InterstitialAdListener listener) {
        this.listener = listener;
        this.contextRef = new WeakReference<>(context);
        this.adConfig = adConfig;
        // The offline check runs before the SDK is initialised, so an instance built offline skips
        // AdSdk init here, and load() later reports its own offline error.
        if (!AdCallback.networkState(this.contextRef.get()).isConnected()) {
            if (this.listener != null) {
                this.listener.onError("Network Error");
            }
            return;
        }
        AdSdk.getInstance().init(this.contextRef.get());
        this.webViewClient = new AdWebViewClient(this.contextRef.get());
        this.webViewClient.listener = new InterstitialWebListener();
    }

    @Override
    public final void onSuccess(Object obj) {
        // Called for every request that names this object as callback, impression reports
        // included; only requestCode 256, the ad request from load(), is handled.
        HttpResponse response = (HttpResponse) obj;
        if (response.requestCode == 256) {
            AdData2 data = (AdData2) response.data;
            // Any other status ends the load with loadState 0 and passes an "error msg" with the
            // server message to onError; no WebView is created.
            if (data.statusCode == 200) {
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
                // A new WebView is created for every successful response. Any earlier one that
                // is not on screen is destroyed first.
                if (this.webViewClient == null) {
                    this.webViewClient = new AdWebViewClient(this.contextRef.get());
                    this.webViewClient.listener = new InterstitialWebListener();
                }
                // A WebView that still has a parent is on screen inside the overlay, so it is left
                // alone; one without a parent is destroyed before it is replaced.
                if (this.adWebView != null && this.adWebView.getParent() == null) {
                    this.adWebView.destroy();
                }
                this.adWebView = new AdWebView(this.contextRef.get());
                this.adWebView.setAd(data);
                this.adWebView.getSettings().setSupportZoom(false);
                this.adWebView.setBackgroundColor(0);
                this.adWebView.setWebViewClient(this.webViewClient);
                this.adWebView.setWebChromeClient(new InterstitialChromeClient());
                if (this.listener != null) {
                    this.adWebView.setInterstitialAdListener(this.listener);
                }
                // The client gets the same data as the view before loading begins.
                this.webViewClient.adData = data;
                // Empty base and history urls are passed; loadState stays 1 until onPageFinished.
                this.adWebView.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");
                this.adData = data;
                return;
            }
            this.loadState = 0;
            if (this.listener != null) {
                InterstitialAdListener adListener = this.listener;
                StringBuilder stringBuilder2 = new StringBuilder("error msg ");
                stringBuilder2.append(data.message);
                adListener.onError(stringBuilder2.toString());
            }
        }
    }

    @Override
    public final void onFailure(Object obj) {
        HttpResponse response = (HttpResponse) obj;
        // A failed impression report (code 261) is ignored. The listener hears the error before
        // loadState is reset, so a call to load() from inside onError here is skipped because
        // loadState is still 1.
        if (response.requestCode == 256) {
            if (this.listener != null) {
                InterstitialAdListener adListener = this.listener;
                StringBuilder stringBuilder = new StringBuilder("error msg ");
                stringBuilder.append(response.error.message);
                adListener.onError(stringBuilder.toString());
            }
            this.loadState = 0;
        }
    }

    /**
     * Requests are dropped with no callback in two cases: within 8 seconds of
     * AdSdk.lastInterstitialRequest, or while loadState is 1.
     */
    public final void load() {
        try {
            if (AdCallback.networkState(this.contextRef.get()).isConnected()) {
                // Ignore requests made within 8 seconds of the last one
                if (Math.abs(AdSdk.lastInterstitialRequest - System.currentTimeMillis()) >= 8000L) {
                    if (this.loadState != 1) {
                        this.adLoaded = false;
                        // Setting 1 before sending blocks repeat requests until a callback or the
                        // page finish resets it.
                        this.loadState = 1;
                        JSONObject jsonObject = new JSONObject();
                        // The body holds the configured ad id and device info under AdKeys names;
                        // it is encrypted with CipherConfig.key and posted to adConfig.url as a
                        // UTF-8 string entity.
                        jsonObject.put(new String(AdKeys.adIdKey), this.adConfig.adId);
                        jsonObject.put(new String(AdKeys.deviceKey), DeviceState.deviceInfo);
                        String encrypted = CipherUtil.encrypt(jsonObject.toString(), CipherConfig.key);
                        StringEntity stringEntity = new StringEntity(encrypted, "utf-8");
                        // This object receives the result through onSuccess or onFailure.
                        HttpClient.send(this.adConfig.url, stringEntity, new AdResponseHandler(), this);
                    }
                }
            } else if (this.listener != null) {
                // This offline message differs from the constructor's "Network Error".
                this.listener.onError("network error!");
            }
        } catch (Throwable th) {
            // Any exception while building or sending resets loadState so a later load() can try
            // again, and passes the exception message to onError.
            th.printStackTrace();
            this.loadState = 0;
            if (this.listener != null) {
                this.listener.onError(th.getMessage());
            }
        }
    }

    public final void destroy() {
        try {
            this.loadState = 0;
            // The shared overlay is dismissed and the listener dropped first, so page finishes or
            // HTTP results that arrive later reach no listener. Any exception in this method is
            // swallowed.
            AdFlags.dismiss(false);
            this.listener = null;
            this.adLoaded = false;
            if (this.adWebView != null) {
                // A WebView still in the overlay is removed from its parent before it is
                // destroyed.
                if (this.adWebView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) this.adWebView.getParent()).removeView(this.adWebView);
                }
                this.adWebView.destroy();
                this.adWebView = null;
            }
        } catch (Throwable th) {
        }
    }

    public final void show2() {
        // Only a load in flight blocks showing; adLoaded is not checked, so whatever adWebView
        // currently holds is used.
        if (this.loadState != 1) {
            if (this.adSize == -1) {
                this.adSize = 10;
            }
            try {
                DisplayMetrics displayMetrics = this.contextRef.get().getResources().getDisplayMetrics();
                // Scale the ad to the screen width minus a small margin
                float scale = (float) (displayMetrics.widthPixels - 10) / AdUtil.sizeUnit(this.adSize);
                int width = (int) (AdUtil.sizeUnit(this.adSize) * scale);
                int baseHeight;
                // Base heights for the size codes. With adSize 10, the only value show2 sets, the
                // base is 320, so height = 320 * 1070 / sizeUnit(10) on that screen. Codes outside
                // 1 to 12 give height 0.
                switch (this.adSize) {
                    case 1:
                        baseHeight = 90;
                        break;
                    case 2:
                        baseHeight = 300;
                        break;
                    case 3:
                        baseHeight = 60;
                        break;
                    case 4:
                        baseHeight = 270;
                        break;
                    case 5:
                        baseHeight = 500;
                        break;
                    case 6:
                        baseHeight = 960;
                        break;
                    case 7:
                        baseHeight = 1280;
                        break;
                    case 8:
                        baseHeight = 768;
                        break;
                    case 9:
                        baseHeight = 1080;
                        break;
                    case 10:
                        baseHeight = 320;
                        break;
                    case 11:
                        baseHeight = 100;
                        break;
                    case 12:
                        baseHeight = 80;
                        break;
                    default:
                        baseHeight = 0;
                        break;
                }
                int height = (int) (baseHeight * scale);
                // 17 is Gravity.CENTER, which centres the ad in its frame.
                FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(width, height, 17);
                FrameLayout rootLayout = new FrameLayout(this.contextRef.get());
                // The root frame fills its parent with translucent black at alpha 144 behind the
                // ad.
                rootLayout.setBackgroundColor(Color.argb(144, 0, 0, 0));
                rootLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                FrameLayout contentLayout = new FrameLayout(this.contextRef.get());
                contentLayout.removeAllViews();
                contentLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1, 17));
                contentLayout.addView(this.adWebView, adParams);
                try {
                    ImageButton imageButton = new ImageButton(this.contextRef.get());
                    imageButton.setBackgroundResource(R.drawable.qa_comm_close);
                    double density = displayMetrics.density;
                    // The margin evaluates to 0, so the 33 dp button sits 13 px from the top and
                    // right edges; 53 is Gravity.TOP | Gravity.RIGHT.
                    int margin = (int) (0.0 * density);
                    int buttonSize = (int) (density * 33.0);
                    FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(buttonSize, buttonSize, 53);
                    buttonParams.setMargins(margin, 13, 13, margin);
                    contentLayout.addView(imageButton, buttonParams);
                    imageButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            // The close button passes true to AdFlags.dismiss, while destroy() and
                            // the show path pass false.
                            AdFlags.dismiss(true);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                rootLayout.removeAllViews();
                rootLayout.addView(contentLayout);
                // The window is sized to the ad itself rather than the screen and is centred; its
                // type is set to 1003 below, replacing the 2005 given here.
                WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(2005);
                windowParams.width = width;
                windowParams.height = height;
                windowParams.gravity = 17;
                Context context = this.contextRef.get();
                InterstitialAdListener adListener = this.listener;
                // The overlay lives in static AdFlags fields shared by every instance, so an
                // overlay already showing is dismissed before those fields are replaced.
                AdFlags.context = context;
                if (AdFlags.windowManager != null) {
                    AdFlags.dismiss(false);
                }
                AdFlags.windowManager = (WindowManager) AdFlags.context.getSystemService("window");
                AdFlags.layout = rootLayout;
                AdFlags.layoutParams = windowParams;
                windowParams.type = 1003;
                AdFlags.listener = adListener;
                // Window changes are posted to the main looper because views and the WindowManager
                // must be touched on the UI thread.
                new Handler(this.contextRef.get().getMainLooper()).post(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            // dismiss runs again on the main thread before addView, so any stale
                            // overlay is removed first.
                            AdFlags.dismiss(false);
                            try {
                                if (AdFlags.layout != null) {
                                    // An addView failure is reported through onError, and onShown
                                    // and the impression reports below are skipped.
                                    AdFlags.windowManager.addView(AdFlags.layout, AdFlags.layoutParams);
                                }
                            } catch (Throwable th) {
                                if (AdFlags.listener != null) {
                                    AdFlags.listener.onError(th.getMessage());
                                }
                                return;
                            }
                            // onShown goes to the listener captured in AdFlags at show time, even
                            // if destroy later clears this.listener.
                            if (AdFlags.listener != null) {
                                AdFlags.listener.onShown();
                            }
                            InterstitialAd2 ad = InterstitialAd2.this;
                            // Report the impression to every tracking url of the ad
                            try {
                                for (String url : ad.adData.impressionUrls) {
                                    // Each report uses request code 261 with this ad as callback,
                                    // and onSuccess and onFailure ignore that code. An exception
                                    // stops the remaining urls.
                                    HttpClient.send(url, 261, new ReportRequest(), ad);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Clearing adLoaded means the ad is not reported as ready again, so a
                            // new load() is needed before the next show.
                            InterstitialAd2.this.adLoaded = false;
                        } catch (Throwable th2) {
                        }
                    }
                });
            } catch (Exception e2) {
                // Errors while building the layout, such as a collected Context, go to this
                // instance's listener.
                if (this.listener != null) {
                    this.listener.onError(e2.getMessage());
                }
            }
        }
    }
}
