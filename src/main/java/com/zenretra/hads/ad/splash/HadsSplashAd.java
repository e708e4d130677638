package com.zenretra.hads.ad.splash;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zenretra.ads.model.AdConfig;
import com.zenretra.common.net.HttpClient;
import com.zenretra.common.net.callback.SendCallback;
import com.zenretra.hads.net.request.ReportRequest;

import org.json.JSONObject;

/**
 * 自有广告（hads）开屏：构造时向 ad.url 请求广告（{"code":0,"html":"...","clickUrl":"..."}），
 * 超时未得到按失败；show() 把广告页放进容器，展示 5 秒后关闭，点击打开 clickUrl。
 */
public class HadsSplashAd {
    private static final long SHOW_MILLIS = 5000;
    private final Context context;
    private final ViewGroup container;
    private HadsAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String html;
    private String clickUrl;
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            fail("请求超时");
        }
    };
    private final Runnable closeTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onAdDismissed();
            }
        }
    };

    public HadsSplashAd(Context context, ViewGroup container, AdConfig ad, HadsAdListener listener, long timeout) {
        this.context = context;
        this.container = container;
        this.listener = listener;
        handler.postDelayed(timeoutTask, timeout > 0 ? timeout : 3000);
        HttpClient.send(ad.url, 256, new ReportRequest(), new SendCallback() {
            @Override
            public void onSuccess(final Object response) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onResponse((String) response);
                    }
                });
            }

            @Override
            public void onFailure(final Object exception) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        fail(String.valueOf(exception));
                    }
                });
            }
        });
    }

    private void onResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (json.optInt("code", -1) != 0 || TextUtils.isEmpty(json.optString("html"))) {
                fail("no ad");
                return;
            }
            html = json.optString("html");
            clickUrl = json.optString("clickUrl");
        } catch (Exception e) {
            fail(e.toString());
            return;
        }
        handler.removeCallbacks(timeoutTask);
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    private void fail(String reason) {
        handler.removeCallbacks(timeoutTask);
        if (listener != null) {
            listener.onAdFailed(reason);
            listener = null;
        }
    }

    public void show() {
        WebView webView = new WebView(context);
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        webView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
                listener.onAdClick();
                if (!TextUtils.isEmpty(clickUrl)) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
            }
            return true;
        });
        container.removeAllViews();
        container.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onAdPresent();
            listener.onAdShow();
        }
        handler.postDelayed(closeTask, SHOW_MILLIS);
    }
}
