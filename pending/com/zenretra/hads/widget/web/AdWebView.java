/*
 * Shows an HTML ad in a WebView with JavaScript enabled and exposes a bridge object named "ht"
 * that the page calls to report close, skip and click events. The view records the latest
 * touch-down and touch-up points, and replaceClickPoints writes them into click and tracking URLs.
 * reportUrls also stamps event times into each URL and sends it through HttpClient. setAd must run
 * before the page can click, because htClick reads the ad's click URL, deep link, action type and
 * tracker lists. A click ends in a deep-link launch, the system browser, HadsAdActivity, a
 * download service start or the native ad object.
 */
package com.zenretra.hads.widget.web;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.oppo.mobad.api.params.INativeAdData;
import com.zenretra.core.net.HttpClient;
import com.zenretra.core.util.SdkVersion;
import com.zenretra.hads.HadsAdActivity;
import com.zenretra.hads.config.AdConfig;
import com.zenretra.hads.ad.banner.BannerAdListener;
import com.zenretra.hads.ad.interstitial.HadsAdListener;
import com.zenretra.hads.ad.splash.SplashAdListener2;
import com.zenretra.hads.model.AdData2;
import com.zenretra.hads.util.AdFlags;
import com.zenretra.hads.util.StringUtil2;
import com.zenretra.hads.util.net.AdKeys;
import com.zenretra.hads.util.net.ReportRequest;
import com.zenretra.hads.util.stat.StatData;
import com.zenretra.hads.util.stat.StatSender;
import com.zenretra.hads.download.HadsdLoadService;

import java.util.ArrayList;
import java.util.Random;

public final class AdWebView extends WebView implements AdView2 {

    /**
     * Coordinates of the latest ACTION_DOWN and ACTION_UP in view pixels. They stay 0 until the
     * first touch, so placeholders filled before any tap become 0.0.
     */
    float downX;
    float downY;
    float upX;
    float upY;
    /**
     * Created in the constructor and registered as the page's "ht" object. The setters below write
     * listeners and the ad into it, so it is the state shared between this view and page scripts.
     */
    JsBridge jsBridge;
    /**
     * Holds the same object as jsBridge.ad and is assigned only through setAd.
     */
    public AdData2 ad;

    @SuppressLint("SetJavaScriptEnabled")
    public AdWebView(Context context) {
        super(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSettings().setSafeBrowsingEnabled(false);
        }
        setAnimationCacheEnabled(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setAnimationCacheEnabled(true);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(true);
        setVerticalScrollbarOverlay(true);
        CookieManager.getInstance().setAcceptCookie(true);

        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);

        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");

        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSaveFormData(true);
        webSettings.setAppCacheEnabled(true);
        // The LOAD_NO_CACHE call later in the constructor replaces this mode, because the last
        // call wins.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setLightTouchEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setBlockNetworkImage(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setDefaultTextEncodingName("UTF-8");

        // The database path is set only below API 19, and it points into the app's own databases
        // directory.
        if (Build.VERSION.SDK_INT < 19) {
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/databases/";
            webSettings.setDatabasePath(cacheDirPath);
        }

        // 80 * 1024 * 1024 = 83,886,080 bytes.
        webSettings.setAppCacheMaxSize(80 * 1024 * 1024);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setScrollBarSize(2);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        }
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The bridge is registered inside the constructor, so it is in place before any page the
        // caller loads can call it.
        addJavascriptInterface(jsBridge = new JsBridge(context), "ht");
        jsBridge.webView = this;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only records coordinates and does not consume the event; returning super's result keeps
        // scrolling and link clicks working. Moves and other actions leave the stored points as
        // they were.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                upY = event.getY();
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Pins the vertical offset to 0 after every scroll, so content can only move sideways. The
        // nested call that scrollTo triggers arrives with t already 0 and changes nothing further.
        super.onScrollChanged(l, t, oldl, oldt);
        scrollTo(l, 0);
    }

    final String replaceClickPoints(String url) {
        // replaceAll treats the placeholder as a regex, which matches literally because it has no
        // special characters. The float prints as Java formats it, e.g. a tap at (120, 45.5) makes
        // DOWN_X 120.0 and DOWN_Y 45.5. A null url throws NullPointerException.
        String adurl = url.replaceAll("IT_CLK_PNT_DOWN_X", downX + "");
        adurl = adurl.replaceAll("IT_CLK_PNT_DOWN_Y", downY + "");
        adurl = adurl.replaceAll("IT_CLK_PNT_UP_X", upX + "");
        adurl = adurl.replaceAll("IT_CLK_PNT_UP_Y", upY + "");
        return adurl;
    }

    /**
     * 添加JS Banner关闭接口
     */
    public final void setBannerListener(BannerAdListener bannerAdListener) {
        // Stores the listener on the bridge, where htClose and htClick call it.
        if (jsBridge != null)
            this.jsBridge.bannerListener = bannerAdListener;
    }

    /**
     * 添加JS 开屏跳过接口
     */
    public final void setSplashAdListener(SplashAdListener2 splashAdListener) {
        // Both splash callbacks from the page, close and skip, dismiss through this listener, and
        // htClick reports clicks to it.
        if (jsBridge != null)
            this.jsBridge.splashListener = splashAdListener;
    }

    /**
     * 添加JS 插屏点击接口
     */
    public final void setInterstitialAdListener(HadsAdListener interstitialAdListener) {
        // Of the three listeners, only this one makes htClick set the global clicked flag.
        if (jsBridge != null)
            this.jsBridge.interstitialListener = interstitialAdListener;
    }

    /**
     * 设置广告数据
     */
    public final void setAd(AdData2 ad) {
        // The ad is stored only when the bridge exists, which keeps this.ad and jsBridge.ad the
        // same object.
        if (jsBridge != null) {
            this.ad = ad;
            jsBridge.ad = ad;
        }
    }

    /**
     * Sends each tracker in list order after filling click points and event times. A failure on
     * one URL is printed and the loop moves on. A null list throws out of the method, because the
     * loop sits outside the try.
     */
    public final void reportUrls(ArrayList<String> trackUrls) {
        for (String trackUrl : trackUrls) {
            String url = replaceClickPoints(trackUrl);
            try {
                String url2 = fillEventTime(url);
                HttpClient.request(url2, 261, new ReportRequest(), null);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    /**
     * nextInt(60) gives 0 to 59, so the end is start plus 5 to 64 ms. For example, time 1000 with
     * a draw of 10 gives start 1000 and end 1015. A URL without the placeholders comes back
     * unchanged.
     */
    private static String fillEventTime(String url) {
        long time = System.currentTimeMillis();
        try {
            if (url.contains("__EVENT_TIME_START__")) {
                url = url.replace("__EVENT_TIME_START__", String.valueOf(time));
            }
            Random random = new Random();
            int n = random.nextInt(60) + 5;
            if (url.contains("__EVENT_TIME_END__")) {
                url = url.replace("__EVENT_TIME_END__", String.valueOf(time + n));
            }
        } catch (Exception ignored) {

        }
        return url;
    }

    final class JsBridge {

        private Context context;
        /**
         * htClick sets this before download runs, so the download gets the click URL with click
         * points already filled in.
         */
        private String clickUrl;
        AdData2 ad;
        BannerAdListener bannerListener;
        SplashAdListener2 splashListener;
        HadsAdListener interstitialListener;
        AdView2 webView;

        public JsBridge(Context context) {
            this.context = context;
        }

        /**
         * A close and a skip from the page both end in onAdDismissed. With no splash listener set,
         * both do nothing.
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public final void closeFirstScreen() {
            if (splashListener != null) {
                splashListener.onAdDismissed();
            }
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public final void jumpFirstScreen() {
            if (splashListener != null) {
                splashListener.onAdDismissed();
            }
        }

        /**
         * A close from the page for banner ads; it does nothing when no banner listener is set.
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public final void htClose() {
            if (bannerListener != null)
                bannerListener.onAdClose();
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public final void htClick(final String string) {
            // Runs on every page click: it first notifies each listener that is set, then routes
            // by the ad. The string argument is not read, and the target always comes from
            // ad.clickUrl. Without setAd the null ad throws into the catch and nothing opens.
            try {
                if (bannerListener != null)
                    bannerListener.onAdClick();
                if (splashListener != null)
                    splashListener.onAdClick();
                if (interstitialListener != null) {
                    interstitialListener.onAdClick();
                    AdFlags.setClicked(true);
                }
                clickUrl = ad.clickUrl;
                // When the click URL equals the marker literal, the native ad object handles the
                // click. Click trackers fire, then nativeAd is cast and told of the click with
                // this view. If nativeAd is null, nothing is reported at all.
                if (clickUrl.equals("oppo")) {
                    if (ad.nativeAd == null) {
                        return;
                    }
                    reportUrls(ad.clickTrackUrls);
                    try {
                        INativeAdData adData = (INativeAdData) ad.nativeAd;
                        adData.onAdClick(AdWebView.this);
                    } catch (Exception ignored) {
                    }
                    return;
                }
                clickUrl = replaceClickPoints(clickUrl);
                Uri uri = Uri.parse(clickUrl);
                // Lower-cased so that HTTP and https match below. A URL without a scheme throws
                // here, and nothing after this line runs.
                String scheme = uri.getScheme().toLowerCase();
                // A deep link takes priority over the click URL when some activity resolves it.
                // Deep-link trackers fire before the launch and click trackers after it. If
                // nothing resolves, routing falls through to the click URL.
                if (!TextUtils.isEmpty(ad.deepLink)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.deepLink));
                    if (SdkVersion.isIntentAvailable(context, intent)) {
                        // 打开成功上报
                        reportUrls(ad.deepLinkTrackUrls);
                        // NEW_TASK lets the start work from a non-activity context, and with
                        // CLEAR_TASK the target's existing task is cleared first.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        reportUrls(ad.clickTrackUrls);
                        return;
                    }
                }
                // Other schemes, with no usable deep link, end here with no launch and no click
                // tracking.
                if (scheme.equals("http") || scheme.equals("https")) {
                    // A path ending in .apk, or action type 2, is treated as a download.
                    if (uri.getPath().toLowerCase().endsWith(".apk") || ad.actionType == 2) {
                        // When the network type is not 2 and the ad asks for confirmation, the
                        // download waits for the dialog's positive button. Otherwise it starts at
                        // once.
                        if (AdConfig.getNetworkType(context) != 2 && ad.confirmDownload) {
                            DialogInterface.OnClickListener dl = new DialogInterface.OnClickListener() {//创建点击事件监听器
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    download();
                                }
                            };
                            DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            };
                            // The click trackers below fire right away, before the user answers
                            // the dialog.
                            new Handler(context.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    new AlertDialog.Builder(context, 3).setTitle("下载提示").setMessage("当前是非Wi-Fi环境，确认下载？").setPositiveButton("确定", dl).setNegativeButton("取消", dialogListener).create().show();
                                }
                            });
                        } else {
                            download();
                        }
                    } else {
                        // With a non-empty click URL and an action type other than 1, the system
                        // browser opens the URL, or HadsAdActivity does if nothing resolves.
                        // Otherwise HadsAdActivity loads it, and if the ad names a package, the
                        // click stat is sent and the package name is passed along.
                        if (!TextUtils.isEmpty(clickUrl) && ad.actionType != 1) {
                            // 用系统浏览器打开点击地址
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
                            if (SdkVersion.isIntentAvailable(context, intent)) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } else {
                                Intent toAdActivity = new Intent(context, HadsAdActivity.class);
                                toAdActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                toAdActivity.putExtra("url", clickUrl);
                                context.startActivity(toAdActivity);
                            }
                        } else {
                            Intent toAdActivity = new Intent(context, HadsAdActivity.class);
                            toAdActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            toAdActivity.putExtra("url", clickUrl);
                            if (!TextUtils.isEmpty(ad.packageName)) {
                                reportClickStat(context, ad, clickUrl);
                                toAdActivity.putExtra(new String(AdKeys.PACKAGE_NAME_KEY), ad.packageName);
                            }
                            context.startActivity(toAdActivity);
                        }
                    }
                    // Reached by every http(s) branch, including the dialog path, so click
                    // trackers fire once per such click.
                    reportUrls(ad.clickTrackUrls);
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }

        /**
         * Reads ad and clickUrl from the bridge, so it must follow htClick. It sends the click
         * stat, shows a toast, then starts the download service with the URL and package name in a
         * bundle.
         */
        final void download() {
            // 直接下载
            reportClickStat(context, ad, clickUrl);
            StringUtil2.showToast(context, "软件正在下载");
            Bundle bundle = new Bundle();
            bundle.putString(new String(AdKeys.DOWNLOAD_URL_KEY), clickUrl);
            bundle.putString(new String(AdKeys.PACKAGE_NAME_KEY), ad.packageName);
            HadsdLoadService.start(context, "b", bundle);
        }

        /**
         * 上报点击数据
         */
        private static void reportClickStat(Context context, AdData2 adData2, String url) {
            try {
                StatData statData = new StatData();
                statData.url = url;
                if (!TextUtils.isEmpty(adData2.packageName)) {
                    statData.packageName = (adData2.packageName);
                }
                statData.downloadStartUrls = (StringUtil2.join(adData2.downloadStartUrls));
                statData.downloadEndUrls = StringUtil2.join(adData2.downloadEndUrls);
                statData.installStartUrls = (StringUtil2.join(adData2.installStartUrls));
                statData.status = (0);
                if (TextUtils.isEmpty(adData2.appName)) {
                    statData.appName = (adData2.title);
                } else {
                    statData.appName = (adData2.appName);
                }
                statData.hostPackage = (context.getPackageName());
                statData.sdkVersion = (AdConfig.getSdkVersion());
                statData.installEndUrls = (StringUtil2.join(adData2.installEndUrls));
                statData.activateUrls = (StringUtil2.join(adData2.activateUrls));
                StatSender.send(context, statData);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }
}
