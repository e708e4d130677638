package com.seldeno.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.seldeno.sdk.ads.activity.YkWebViewActivity;
import com.seldeno.sdk.ads.adapters.YKSplashAdapter;
import com.seldeno.sdk.ads.models.bean.YKAdResponse;
import com.seldeno.sdk.core.ads.splash.IYKSplashAdListener;
import com.seldeno.sdk.core.ads.splash.YeahkaSplashView;
import com.seldeno.sdk.core.constants.YKAdMessage;
import com.seldeno.sdk.core.constants.YKRunMode;
import com.seldeno.sdk.core.managers.YKInitHelper;
import com.seldeno.sdk.core.managers.YeahkaADManager;
import com.seldeno.sdk.core.managers.YeahkaChannelRegistryManager;
import com.seldeno.sdk.core.managers.YeahkaReqManager;
import com.seldeno.sdk.core.net.YeahkaThreadExecutor;
import com.seldeno.sdk.core.pi.IYeahkaAdListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 乐刷（seldeno）广告 SDK：初始化、开屏、横幅轮播、插屏、点击的三种去向、没有广告，对着广告服务替身。 */
@RunWith(RobolectricTestRunner.class)
public class LeshuaAdsTest {

    private AdServerStandIn server;
    private Activity activity;
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new AdServerStandIn();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void initReadsChannelAndRegistersAdapters() {
        Application app = RuntimeEnvironment.getApplication();
        YeahkaADManager.getInstance(app).setDebug(YKRunMode.DEBUG).init();
        assertEquals("OTHER", YKInitHelper.getInstance(app).getChannel());
        assertEquals(YKSplashAdapter.class, YeahkaChannelRegistryManager.getInstance(app).adapterClassForAdType(163));
    }

    @Test
    public void splashShowsTicksAndIsDismissed() {
        YeahkaSplashView splash = YeahkaADManager.getInstance(activity).getSplashAdView(activity, "key", "3001", splashListener());
        activity.setContentView(splash);
        waitFor(() -> events.contains("present"));
        assertEquals(View.VISIBLE, splash.skipView.getVisibility());
        assertEquals(1, splash.flContent.getChildCount());
        assertNotNull(activity.getSharedPreferences("3001", Context.MODE_PRIVATE).getString("config", null));
        waitFor(() -> events.contains("dismissed"));
        assertTrue(events.contains("tick"));
        waitFor(() -> server.log().contains("\"ev\": \"imp\""));
    }

    @Test
    public void bannerRotatesPastSourceWithoutAdapterAndShows() {
        View banner = YeahkaADManager.getInstance(activity).getBannerView(activity, "key", "1001", 360, 80, adListener());
        activity.setContentView(banner);
        waitFor(() -> events.contains("receive"));
        ImageView content = banner.findViewById(R.id.ivContent);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertNotNull(content.getDrawable());
    }

    @Test
    public void channelAdaptersTakeOverWhenOwnAdFails() {
        // 应用自己的广告位 id 不是数字，聚量自有广告取不到，轮到穿山甲（开屏）与优量汇（横幅）的替身
        YeahkaSplashView splash = YeahkaADManager.getInstance(activity).getSplashAdView(activity,
                "YOUR_LESHUA_APP_KEY", "YOUR_LESHUA_SPLASH_POS_ID", splashListener());
        activity.setContentView(splash);
        waitFor(() -> events.contains("present"));
        assertEquals(View.VISIBLE, splash.skipView.getVisibility());
        View banner = YeahkaADManager.getInstance(activity).getBannerView(activity, "YOUR_LESHUA_APP_KEY",
                "YOUR_LESHUA_BANNER_POS_ID", 360, 80, adListener());
        activity.setContentView(banner);
        waitFor(() -> events.contains("receive"));
    }

    @Test
    public void interstitialShowsAndClickOpensLandingPage() {
        View content = showInterstitial("6001");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dialog_close_btn).getVisibility());
        content.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(YkWebViewActivity.class.getName(), web.getComponent().getClassName());
        YKAdResponse.AdsBean bean = (YKAdResponse.AdsBean) web.getSerializableExtra(YkWebViewActivity.ADS_BEAN_DATA);
        assertTrue(bean.getLanding_page().endsWith("/landing/6001"));
        YkWebViewActivity page = Robolectric.buildActivity(YkWebViewActivity.class, web).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        assertEquals(bean.getLanding_page(), shadowOf(webView).getLastLoadedUrl());
        waitFor(() -> server.log().contains("\"ev\": \"click\""));
    }

    @Test
    public void clickOpensDeeplinkWhenAnAppHandlesIt() {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.shop";
        app.activityInfo.name = "ShopActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("ykdemo://ad/6002")), app);
        showInterstitial("6002").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("ykdemo://ad/6002"), next.getData());
        waitFor(() -> server.log().contains("\"ev\": \"deeplinked\""));
    }

    @Test
    public void clickOnDownloadAdAsksThenEnqueuesTheApk() {
        showInterstitial("6003").performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void failedDownloadIsNotHandedToTheInstaller() {
        showInterstitial("6003").performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = downloads.query(new DownloadManager.Query());
        assertTrue(cursor.moveToNext());
        long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
        cursor.close();
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(shadowOf(downloads).getRequest(id));
        request.setStatus(DownloadManager.STATUS_FAILED);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(progress.isShowing());
    }

    @Test
    public void slotWithoutAdSourcesReportsNoAd() {
        YeahkaADManager.getInstance(activity).getSplashAdView(activity, "key", "9999", splashListener());
        waitFor(() -> events.contains("noad 10000"));
    }

    @Test
    public void configFetchFailureReportsNoAdOnce() throws Exception {
        // 广告服务连不上：取配置失败已回调一次，开屏 5 秒的整体超时不再回调第二次
        server.close();
        System.setProperty("yk.ad.baseUrl", "http://127.0.0.1:1/");
        YeahkaADManager.getInstance(activity).getSplashAdView(activity, "key", "3001", splashListener());
        waitFor(() -> events.contains("noad 10000"));
        for (long end = System.currentTimeMillis() + 5500; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertEquals(1, Collections.frequency(events, "noad 10000"));
    }

    @Test
    public void sixteenTasksAtOnceAllRun() throws Exception {
        // 后台任务（异步请求、上报）同时超过十五个：多出的排队等着，不抛给调用者
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(16);
        try {
            for (int i = 0; i < 16; i++) {
                YeahkaThreadExecutor.getInstance().addTask(() -> {
                    try {
                        release.await();
                    } catch (InterruptedException e) {
                        return;
                    }
                    done.countDown();
                });
            }
        } finally {
            release.countDown();
        }
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void jsonParamsReachTheServerAsWritten() {
        // 上报参数是 JSON：整数不变成小数，嵌套对象以 JSON 文本送出，GET 与 POST 都一样
        String track = System.getProperty("yk.ad.baseUrl") + "track";
        YeahkaReqManager.getInstance().report(track, "{\"ev\":\"get\",\"n\":1,\"ext\":{\"a\":\"b\"}}");
        YeahkaReqManager.getInstance().post(track, "{\"ev\":\"post\",\"n\":1,\"ext\":{\"a\":\"b\"}}");
        for (String ev : new String[]{"get", "post"}) {
            waitFor(() -> server.log().contains("\"ev\": \"" + ev + "\""));
            assertTrue(server.log(), server.log().contains("{\"ev\": \"" + ev + "\", \"ext\": \"{\\\"a\\\":\\\"b\\\"}\", \"n\": \"1\"}"));
        }
    }

    private View showInterstitial(String adid) {
        activity.setContentView(YeahkaADManager.getInstance(activity).getInterstitialView(activity, "key", adid, adListener()));
        waitFor(() -> events.contains("present"));
        return activity.findViewById(R.id.content_image);
    }

    private void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("events " + events, condition.getAsBoolean());
    }

    private IYKSplashAdListener splashListener() {
        return new IYKSplashAdListener() {
            @Override
            public void onADPresent() {
                events.add("present");
            }

            @Override
            public void onADDismissed() {
                events.add("dismissed");
            }

            @Override
            public void onNoAD(YKAdMessage error) {
                events.add("noad " + error.getCode());
            }

            @Override
            public void onADClicked() {
                events.add("click");
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                events.add("tick");
            }
        };
    }

    private IYeahkaAdListener adListener() {
        return new IYeahkaAdListener() {
            @Override
            public void onADClicked() {
                events.add("click");
            }

            @Override
            public void onADReceive() {
                events.add("receive");
            }

            @Override
            public void onNoAD(YKAdMessage msg) {
                events.add("noad " + msg.getCode());
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADDismissed() {
                events.add("dismissed");
            }

            @Override
            public void onADPresent() {
                events.add("present");
            }

            @Override
            public void onADClose() {
                events.add("close");
            }

            @Override
            public void onTick(long millisUntilFinished) {
            }
        };
    }
}
