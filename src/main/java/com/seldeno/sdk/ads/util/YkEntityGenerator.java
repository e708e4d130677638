/*
 * Prepares ad display: it creates configured WebViews, turns an ad response into a self-contained
 * HTML page with impression and click tracking, and builds ad requests. Like the other generator,
 * it is a singleton holding system services and a YKAggUtil helper through soft references,
 * re-running init when the helper has been reclaimed. The generated page links the full-size ad
 * image to the chosen click target, requests impression pixels as it loads, and requests click
 * pixels through an inline script when the link is tapped.
 */
package com.seldeno.sdk.ads.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.seldeno.sdk.ads.models.bean.YKAdEntity;
import com.seldeno.sdk.ads.models.bean.YKAdsRequest;
import com.seldeno.sdk.core.ykutil.YKAggUtil;
import com.seldeno.sdk.core.ykutil.YKAndroidUtil;
import com.seldeno.sdk.core.ykutil.YeahkaLogUtil;

import java.lang.ref.SoftReference;
import java.text.MessageFormat;
import java.util.concurrent.CountDownLatch;

public class YkEntityGenerator {
    private static volatile YkEntityGenerator instance;
    private SoftReference<LocationManager> softReferenceLocationManager;
    private SoftReference<TelephonyManager> softReferenceTelephonyManager;
    private SoftReference<WindowManager> softReferenceWindowsManager;
    private SoftReference<YKAggUtil> aggUtilSoftReference;
    private DisplayMetrics displayMetrics;
    private int telephonyPermission;
    private int isAccessFineLocation;
    private int isAccessCoarseLocation;

    /**
     * Only the first call's context builds the instance; later contexts are used only when init
     * has to run again.
     */
    public static YkEntityGenerator getInstance(Context context) {
        if (instance == null) {
            synchronized (YkEntityGenerator.class) {
                if (instance == null) {
                    instance = new YkEntityGenerator(context);
                }
            }
        }
        return instance;
    }

    private YkEntityGenerator(Context context) {
        init(context);
    }

    private void init(Context context) {
        if (Log.isLoggable("yk_AD", Log.DEBUG)) {
            YeahkaLogUtil.d("SDK Version:V1.0.3");
        }
        this.telephonyPermission = context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE");
        this.isAccessFineLocation = context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION");
        this.isAccessCoarseLocation = context.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION");
        if ((this.softReferenceLocationManager == null || this.softReferenceLocationManager.get() == null) &&
                (this.isAccessFineLocation == PackageManager.PERMISSION_GRANTED || this.isAccessCoarseLocation == PackageManager.PERMISSION_GRANTED)) {
            this.softReferenceLocationManager = new SoftReference((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        }
        if (this.softReferenceTelephonyManager == null || this.softReferenceTelephonyManager.get() == null) {
            this.softReferenceTelephonyManager = new SoftReference((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        }
        if (this.softReferenceWindowsManager == null || this.softReferenceWindowsManager.get() == null) {
            this.softReferenceWindowsManager = new SoftReference((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
            displayMetrics = new DisplayMetrics();
            this.softReferenceWindowsManager.get().getDefaultDisplay().getMetrics(displayMetrics);
        }
        // getAdsRequest checks only this reference to decide whether init must run again.
        if (this.aggUtilSoftReference == null || this.aggUtilSoftReference.get() == null) {
            this.aggUtilSoftReference = new SoftReference(new YKAggUtil(context));
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public WebView createWebView(Context context) {
        final Context _context = context;
        // A one-element array lets the Runnable hand back the WebView it creates, since captured
        // locals must be effectively final.
        final WebView[] webViews = {null};

        if (YKAndroidUtil.isOnMainThread()) {
            webViews[0] = new WebView(context);

            WebSettings settings = webViews[0].getSettings();
            // JavaScript is needed because the HTML from generateHtmlByResponse calls loadAdClick
            // from the link's onclick.
            settings.setJavaScriptEnabled(true);
            // Caching is turned off here and again through LOAD_NO_CACHE, so each load fetches the
            // ad assets anew.
            settings.setAppCacheEnabled(false);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            // A transparent background and hidden scroll bars let the full-size ad image fill the
            // view.
            webViews[0].setBackgroundColor(Color.TRANSPARENT);
            webViews[0].setVerticalScrollBarEnabled(false);
            webViews[0].setHorizontalScrollBarEnabled(false);

        } else {

            final CountDownLatch latch = new CountDownLatch(1);
            // A non-Activity context, such as an application context, fails this cast with
            // ClassCastException on this path.
            Activity activity = (Activity) context;
            activity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                          try {
                            webViews[0] = new WebView(_context);
                            WebSettings settings = webViews[0].getSettings();
                            settings.setJavaScriptEnabled(true);
                            settings.setAppCacheEnabled(false);
                            settings.setUseWideViewPort(true);
                            settings.setLoadWithOverviewMode(true);
                            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                            settings.setJavaScriptCanOpenWindowsAutomatically(true);
                            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

                            webViews[0].setBackgroundColor(Color.TRANSPARENT);
                            webViews[0].setVerticalScrollBarEnabled(false);
                            webViews[0].setHorizontalScrollBarEnabled(false);
                          } finally {
                            // Counting down in finally releases the waiting thread even when
                            // WebView construction throws; the method then returns null.
                            latch.countDown();
                          }
                        }
                    }
            );
            try {
                // Blocks the caller until the UI thread has run the Runnable.
                latch.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the method then returns whatever the array holds,
                // which is null if the Runnable had not finished.
                Thread.currentThread().interrupt();
            }
        }
        return webViews[0];
    }

    /**
     * 聚量广告返回
     *
     * @param context  context
     * @param response responseData
     * @return html dom
     */
    public String generateHtmlByResponse(Context context, YKAdEntity response) {
        ////////////////////////构造dom
        String[] imgUrls = response.getImgtracking();//展示追踪
        String[] clickUrls = response.getThclkurl();//点击
        String clickUrl;
        // The deeplink becomes the click target only when it is non-empty, passes isDeepLink and
        // some installed activity can handle a VIEW intent for it. For example, a deeplink that no
        // installed app can open falls back to clickurl.
        if (!TextUtils
                .isEmpty(response
                        .getDeeplink()) &&
                YKAndroidUtil.isDeepLink(response.getDeeplink())) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(response.getDeeplink()));
            if (YKAndroidUtil.deviceCanHandleIntent(context, intent)) {
                clickUrl = response
                        .getDeeplink();
            } else {
                clickUrl = response
                        .getClickurl();
            }
        } else {
            clickUrl = response
                    .getClickurl();
        }
        String imageUrl = response.getImgurl();//图片链接
        // Both tracking arrays must be non-empty and both URLs present; any miss is logged and
        // yields null, never partial HTML.
        if (null == imgUrls || imgUrls.length == 0) {
            Log.e("yk_AD", "imgtracking is null");
            return null;
        }
        if (null == clickUrls || clickUrls.length == 0) {
            Log.e("yk_AD", "clktracking is null");
            return null;
        }
        if (null == clickUrl) {
            Log.e("yk_AD", "clickUrl is null");
            return null;
        }
        if (null == imageUrl) {
            Log.e("yk_AD", "imageUrl is null");
            return null;
        }
        try {
            StringBuffer htmlCode = new StringBuffer();
            htmlCode.append("<!DOCTYPE HTML><meta charset='utf-8'><style type='text/css'>html,body{ width:100%; height:100%;}* { padding: 0px; margin: 0px;}a:link"
                    + "{ text-decoration: none;}</style>");

            // In MessageFormat a quoted '"' emits a bare double quote, so the output reads
            // href="..." and src="..." around the HTML-encoded URLs. onclick returns true so the
            // link still navigates after loadAdClick queues the pings.
            htmlCode.append(MessageFormat.format(
                    "<a href='\"'{0}'\"' onclick=\"loadAdClick();return true;\">" +
                            "<img width=\"100%\" height=\"100%\" src='\"'{1}'\"'></a>",
                    TextUtils.htmlEncode(clickUrl), TextUtils.htmlEncode(imageUrl)));

            // Each entry starting with http becomes a hidden image the page requests on load,
            // acting as an impression ping; a null entry throws and ends in the catch below with
            // null.
            for (String imgUrl : imgUrls) {
                if (!imgUrl.equals("") && imgUrl.startsWith("http")) {
                    // MessageFormat consumes the single quotes in this pattern, so the output
                    // reads width=0 height=0 and style=display:none without them.
                    htmlCode
                            .append(MessageFormat
                                    .format("<img width='0' height='0' src=\"{0}\" style='display:none' />",
                                            TextUtils.htmlEncode(imgUrl)));
                }
            }
            StringBuffer clkJs = new StringBuffer();
            // appendPingImg adds a 1x1 image to the body, which makes the page request aUrl;
            // loadAdClick calls it once per click tracking URL.
            clkJs
                    .append("<script type='text/javascript'>function appendPingImg(aUrl) {var x1 = document.createElement('img');"
                            + "x1.width = '1';" + "x1.height = '1';" + "x1.src = aUrl;" + "document.body.appendChild(x1);"
                            + "}" + "function loadAdClick() {");

            for (String clkUrl : clickUrls) {
                if (!clkUrl.equals("") && clkUrl.startsWith("http")) {
                    // Click URLs go into JavaScript string literals, so they are escaped with
                    // escapeJsString rather than htmlEncode.
                    clkJs.append(MessageFormat.format("appendPingImg(\"{0}\");", escapeJsString(clkUrl)));
                }
            }
            clkJs.append("}</script>");
            htmlCode.append(clkJs);
            return htmlCode.toString();
        } catch (Exception e) {
            YeahkaLogUtil.e("html dom generation failed" + e);
            return null;
        }
    }

    /**
     * Replaces characters that could end the surrounding JS string or script block, plus control
     * characters and the U+2028 and U+2029 line terminators, with a backslash-u escape padded to
     * four hex digits. Example: '<' is 0x3c, hex "3c", padded to 003c; a newline 0x0a becomes
     * 000a; U+2028 is already four digits. All other characters pass through unchanged.
     */
    private static String escapeJsString(String value) {
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>' || c == '&'
                    || c < 0x20 || c == 0x2028 || c == 0x2029) {
                String hex = Integer.toHexString(c);
                out.append("\\u");
                for (int k = hex.length(); k < 4; k++) {
                    out.append('0');
                }
                out.append(hex);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    public YKAdsRequest getAdsRequest(Context context, String adId, String adSource) {
        if (aggUtilSoftReference.get() == null) {
            init(context);
        }
        YKAdsRequest request = null;
        try {
            // adSource must parse as a long; otherwise the NumberFormatException is logged and
            // null is returned. Quantity 1, gender 0 and a fixed MCC are sent with every request.
            request = new YKAdsRequest.Builder().setAppKey(adId).setAdId(Long.valueOf(adSource))
                    .setAppName(YKAggUtil.getAppName(context))
                    .setAppVersion(aggUtilSoftReference.get().getApplicationName(context.getPackageName(), context))
                    .setAppPackage(context.getPackageName())
                    .setQuantity(1)
                    .setGender(0)
                    .setMcc("10001")
                    .build();
        } catch (Exception e) {
            YeahkaLogUtil.e(e.getLocalizedMessage());
        }
        return request;
    }
}
