/*
 * Shows an ad's landing page full screen in a WebView and routes every navigation the page makes.
 * onCreate reads the ad bean from the intent, hides system bars, configures the WebView, installs
 * a client and only then loads the bean's landing page. The client sends URLs containing ".apk" to
 * an APK download and lets http(s) URLs load in place. Any other URL is opened as a deep link
 * through ACTION_VIEW, and the result is reported by sending the bean's deeplink-success or
 * failure tracking URLs. Certificate errors stop the load.
 */
package com.seldeno.sdk.ads.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.seldeno.sdk.R;
import com.seldeno.sdk.ads.models.bean.YKAdResponse;
import com.seldeno.sdk.ads.util.downApkUtil;
import com.seldeno.sdk.core.constants.YKMethodName;
import com.seldeno.sdk.core.managers.YeahkaReqManager;
import com.seldeno.sdk.core.ykutil.YeahkaLogUtil;

import java.util.List;

/**
 * webview activity
 */

public class YkWebViewActivity extends Activity {

    /**
     * Intent extra key; the caller must put a Serializable AdsBean under it, otherwise adsBean
     * stays null and an empty URL is loaded.
     */
    public static final String ADS_BEAN_DATA = "ADS_BEAN_DATA";
    private WebView webView;

    private String landPageUrl; // 落地页链接
    /**
     * Created on the first APK download and reused for later downloads from this activity.
     */
    private downApkUtil appVersionUtil;
    /**
     * Null when the intent or extra is missing; every report call checks it before reading
     * tracking lists.
     */
    private YKAdResponse.AdsBean adsBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ykad_activity_web_view);

        if (getIntent() != null) {
            adsBean = (YKAdResponse.AdsBean) getIntent().getSerializableExtra(ADS_BEAN_DATA);
        }

        // Below API 16 the window flag gives full screen; from API 16 the decor view's system UI
        // flag does it and the action bar is hidden.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            //注：16以下使用
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            final View decorView = getWindow().getDecorView();
            //注：16及其以上使用
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            final ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }

        initView();

        // The client is installed before the loadUrl at the end of onCreate, so redirects of the
        // landing page already pass through this routing.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                // The error is only logged; cancelling makes the WebView drop this load instead of
                // continuing past the certificate error.
                YeahkaLogUtil.e("webView url : " + error);

                // 证书错误时不继续加载页面
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                // Below Lollipop this overload falls back to the default handling, leaving routing
                // to the String overload.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String url = request.getUrl().toString();

                    if (url.contains(".apk")) {
                        downloadApk(url);
                        return true;
                    }

                    return handleUrl(url);
                } else
                    return super.shouldOverrideUrlLoading(view, request);
            }

            // Same routing as the request overload, without the version check.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains(".apk")) {
                    downloadApk(url);
                    return true;
                }

                return handleUrl(url);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                //处理网络请求失败的情况
                super.onReceivedError(view, request, error);

                // Sent for every error this callback receives, with no check of which request
                // failed.
                if (adsBean != null)
                    reportDpFailUrl(adsBean.getDp_fail_url());
            }

            private boolean handleUrl(String url) {
                // http(s)链接交给WebView自行加载，其余按deeplink处理
                if (url.startsWith("http")) {
                    return false;
                }

                return openDeepLink(YkWebViewActivity.this, url);
            }

            /**
             * 处理deeplink跳转应用
             */
            private boolean openDeepLink(Context context, String deeplinkUrl) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(deeplinkUrl));
                // NEW_TASK starts the target activity in a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                //确保deepLink可用
                PackageManager packageManager = context.getPackageManager();
                try {
                    // A null result means no installed activity handles the URI; that case, like
                    // an exception from startActivity, reports the failure URLs.
                    if (intent.resolveActivity(packageManager) != null) {
                        context.startActivity(intent);

                        if (adsBean != null)
                            reportDeeplinked(adsBean.getDeepLinked_url());
                    } else if (adsBean != null) {
                        reportDpFailUrl(adsBean.getDp_fail_url());
                    }
                } catch (Exception e) {
                    if (adsBean != null)
                        reportDpFailUrl(adsBean.getDp_fail_url());
                }

                // True in every branch, so a non-http URL is never loaded into the page, even when
                // it could not be opened.
                return true;
            }
        });

        if (adsBean != null)
            landPageUrl = adsBean.getLanding_page();
        else
            landPageUrl = "";

        // With no bean this loads the empty string.
        webView.loadUrl(landPageUrl);
    }

    /**
     * 获取去除http:// 或 https://的url
     */
    private String getNoHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String[] split = url.split(":");
        return split.length > 0 ? split[1] : url;
    }

    /**
     * Passes each success URL to the shared executor as a GET; a null or empty list sends nothing.
     */
    private void reportDeeplinked(List<String> urls) {
        if (urls != null && !urls.isEmpty()) {
            for (String url : urls)
                YeahkaReqManager.getExecutor().send(url, YKMethodName.GET, "");
        }
    }

    /**
     * Same as reportDeeplinked, for the bean's failure URLs.
     */
    private void reportDpFailUrl(List<String> urls) {
        if (urls != null && !urls.isEmpty()) {
            for (String url : urls)
                YeahkaReqManager.getExecutor().send(url, YKMethodName.GET, "");
        }
    }

    /**
     * 根据url连接下载apk
     */
    private void downloadApk(String url) {

        // The toast is shown before the empty check, so it appears even when no download starts.
        Toast.makeText(this, "开始下载……", Toast.LENGTH_SHORT).show();

        if (!TextUtils.isEmpty(url)) {
            if (appVersionUtil == null)
                appVersionUtil = new downApkUtil(YkWebViewActivity.this);
            appVersionUtil.downLoadApk(url);
        }
    }

    /**
     * 上报点击、展现、播放链接
     */
    public void doTracking(String[] trackings) {
        // A null array sends nothing; each entry is passed to the executor as a GET.
        if (trackings != null) {
            for (String tracking : trackings)
                YeahkaReqManager.getExecutor().send(tracking, YKMethodName.GET, "");
        }
    }

    public void initView() {
        // onCreate calls this before setting the client and loading, so webView is non-null from
        // then on.
        webView = findViewById(R.id.webview);

        // These settings apply to every page shown here, including pages reached through
        // redirects.
        final WebSettings webSettings = webView.getSettings();
        //开启Js
        webSettings.setJavaScriptEnabled(true);
        //不阻塞网络图片加载
        webSettings.setBlockNetworkImage(false);
        //允许访问文件
        webSettings.setAllowFileAccess(true);
        //设置 HTML5 的 applicationCache 缓存接口
        webSettings.setAppCacheEnabled(true);

        //启用 WebView 的 DOM storage
        webSettings.setDomStorageEnabled(true);
        //允许多窗口
        webSettings.supportMultipleWindows();
        //允许内容访问
        webSettings.setAllowContentAccess(true);

        //设置布局算法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        //显示完整版界面
        webSettings.setUseWideViewPort(true);
        //当页面内容超出WebView时，自动缩放内容大小
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setSavePassword(true);
        //启动保存表单数据
        webSettings.setSaveFormData(true);

        //支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //支持自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
    }

}
