package com.solnotec;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.evvolin.util.USharePreUtil;
import com.lormevio.accounting.jz.UiWait;
import com.seldeno.sdk.AdServerStandIn;
import com.solnotec.adadapter.AdParams2;
import com.solnotec.adadapter.UniteAdParams;
import com.solnotec.adadapter.init.InitCallbackListener;
import com.solnotec.adadapter.selfrendering.INativeAdActionListener;
import com.solnotec.adadapter.selfrendering.INativeLoadCallbackListener;
import com.solnotec.adadapter.selfrendering.NativeAdBean;
import com.solnotec.adadapter.selfrendering.feed.INativeFeedLoadCallbackListener;
import com.solnotec.adadapter.selfrendering.feed.NativeFeedManger;
import com.solnotec.adadapter.selfrendering.splash.ISplashAdInteractionListener;
import com.solnotec.adadapter.selfrendering.splash.NativeSplashManger;
import com.solnotec.adadapter.template.IAdEventListener;
import com.solnotec.adadapter.template.IVideoAdEventListener;
import com.solnotec.adadapter.template.banner.BannerManger;
import com.solnotec.adadapter.template.feed.FeedAdManger;
import com.solnotec.adadapter.template.feed.IFeedAd;
import com.solnotec.adadapter.template.feed.IFeedLoadListener;
import com.solnotec.adadapter.template.fullvideo.FullVideoManger;
import com.solnotec.adadapter.template.interstitial.InterstitialManger;
import com.solnotec.adadapter.template.reward.IRewardListener;
import com.solnotec.adadapter.template.reward.RewardManger;
import com.solnotec.bean.ErrorInfo;
import com.solnotec.network.EventReporter;
import com.solnotec.network.UniteLoadCallbackListener;
import com.solnotec.pangle.PangleInitAdapter;
import com.solnotec.pangle.PangleRewardAdapter;
import com.solnotec.pb.api.SdkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 聚合 SDK 的各类广告：启动、模板广告、自渲染广告和事件上报，都经过广告服务替身与各网络替身。 */
@RunWith(RobolectricTestRunner.class)
public class UniteAdJobsTest {
    private final List<String> events = new CopyOnWriteArrayList<>();
    private AdServerStandIn unite;
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        if (unite != null) {
            unite.close();
        }
    }

    private void launch(String... serverArgs) throws Exception {
        unite = new AdServerStandIn("stubs/uniteadserver/server.py", "unite.ad.baseUrl", serverArgs);
        UniteAdInitManger.getInstance().lanuchSDK(activity, "YOUR_UBIX_APP_ID", "YOUR_UBIX_APP_KEY", new UniteLoadCallbackListener() {
            @Override
            public void onSuccess() {
                events.add("init ok");
            }

            @Override
            public void onError(int code, String msg) {
                events.add("init error");
            }
        });
        UiWait.until(() -> events.contains("init ok") || events.contains("init error"));
    }

    /** An apps file for the server whose app holds only the given strategies. */
    private static String apps(String strategies) throws Exception {
        Path file = Files.createTempFile("apps", ".json");
        Files.write(file, ("{\"YOUR_UBIX_APP_KEY\": {" + strategies + "}}").getBytes(StandardCharsets.UTF_8));
        return file.toString();
    }

    private UniteAdParams params(String placementId) {
        return new UniteAdParams.Builder().setPlacementId(placementId).setWidth(360).setHeight(100).build();
    }

    /** Records each callback of the template listeners by name. */
    private class Recorder implements IAdEventListener, IVideoAdEventListener, IRewardListener, IFeedLoadListener {
        @Override public void onAdLoadSuccess(String platformName) { events.add("loaded " + platformName); }
        @Override public void onAdExposure() { events.add("exposure"); }
        @Override public void onAdClicked() { events.add("clicked"); }
        @Override public void onAdDismiss() { events.add("dismiss"); }
        @Override public void onError(ErrorInfo errorInfo) { events.add("error " + errorInfo.platformName + " " + errorInfo.errorMsg); }
        @Override public void onVideoPlayStart() { events.add("play start"); }
        @Override public void onVideoPlayEnd() { events.add("play end"); }
        @Override public void onVideoSkip() { events.add("skip"); }
        @Override public void onVideoSkipToEnd(long playDuration) { events.add("skip to end"); }
        @Override public void onRewardVerify() { events.add("reward"); }
        @Override public void onVideoPlayError(int what, String extra) { events.add("play error"); }
        @Override public void onSucess(List<IFeedAd> feedAds) { events.add("feed " + feedAds.get(0).getType() + " " + feedAds.size()); }
    }

    @Test
    public void launchSdkSucceedsAgainstTheServerAndFailsWhenItIsUnreachable() throws Exception {
        launch();
        assertTrue(events.contains("init ok"));
        assertTrue(unite.log().contains("init YOUR_UBIX_APP_KEY"));

        unite.close();
        unite = null;
        events.clear();
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("unite.ad.baseUrl", "http://127.0.0.1:" + closedPort + "/");
        try {
            UniteAdInitManger.getInstance().retryLanuchSDK(new UniteLoadCallbackListener() {
                @Override
                public void onSuccess() {
                    events.add("init ok");
                }

                @Override
                public void onError(int code, String msg) {
                    events.add("init error");
                }
            });
            UiWait.until(() -> events.contains("init error"));
        } finally {
            System.clearProperty("unite.ad.baseUrl");
        }
    }

    @Test
    public void bannerLoadsFromJdIntoTheContainer() throws Exception {
        launch();
        new BannerManger(activity).loadBanner(params("banner"), container, new Recorder());
        UiWait.until(() -> events.contains("exposure"));
        assertTrue(events.contains("loaded JINGMEI"));
        assertEquals(1, container.getChildCount());
        container.getChildAt(0).performClick();
        assertTrue(events.contains("clicked"));
    }

    @Test
    public void templateFeedSkipsTheSelfRenderedSourceAndLoadsJd() throws Exception {
        launch();
        new FeedAdManger(activity).loadFeed(params("feed"), new Recorder());
        UiWait.until(() -> events.contains("feed JINGMEI 1"));
    }

    @Test
    public void templateFeedCreditsASecondLoadToTheSourceThatFilledIt() throws Exception {
        launch();
        FeedAdManger manger = new FeedAdManger(activity);
        manger.loadFeed(params("feed"), new Recorder());
        UiWait.until(() -> events.contains("feed JINGMEI 1"));

        unite.close();
        events.clear();
        launch("--apps", apps("\"2\": {\"bidding\": [{\"platform\": \"UBIX\", \"slot\": \"ubix-feed\", \"render\": 2}]}"));
        manger.loadFeed(params("feed"), new Recorder());
        UiWait.until(() -> events.contains("feed UBIX 1"));
        assertEquals(SdkConfig.Platform.UBIX, manger.sucessConfig.getPlatformId());
    }

    @Test
    public void fullVideoReportsAnUnsupportedNetwork() throws Exception {
        launch();
        new FullVideoManger(activity).loadVideo(params("video"), new Recorder());
        UiWait.until(() -> events.stream().anyMatch(e -> e.startsWith("error PANGLE")));
    }

    @Test
    public void interstitialLoadsAndShowsItself() throws Exception {
        launch();
        new InterstitialManger(activity).loadInterstitial(params("interstitial"), new Recorder());
        UiWait.until(() -> events.contains("exposure"));
        assertTrue(events.contains("loaded JINGMEI"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        UiWait.until(() -> events.contains("dismiss"));
    }

    @Test
    public void interstitialGoesOnToTheNextSourceWhenOneFailsAtOnce() throws Exception {
        launch("--apps", apps("\"5\": {\"waterfall\": [{\"platform\": \"GDT\", \"slot\": \"gdt-interstitial\", \"price\": 600},"
                + " {\"platform\": \"JINGMEI\", \"slot\": \"jd-interstitial\", \"price\": 500}]}"));
        new InterstitialManger(activity).loadInterstitial(params("interstitial"), new Recorder());
        UiWait.until(() -> events.contains("loaded JINGMEI"));
        assertFalse(events.stream().anyMatch(e -> e.startsWith("error")));
    }

    @Test
    public void rewardedVideoGoesOnToTheNextNetworkWhenOneIsMissing() throws Exception {
        launch("--apps", apps("\"3\": {\"waterfall\": [{\"platform\": \"GDT\", \"slot\": \"gdt-reward\", \"price\": 800},"
                + " {\"platform\": \"SIGMOB\", \"slot\": \"sigmob-reward\", \"price\": 700}]}"));
        RewardManger manger = new RewardManger(activity);
        manger.loadVideo(params("reward"), new Recorder());
        UiWait.until(manger::isReady);
        assertTrue(events.contains("loaded SIGMOB"));
        assertFalse(events.stream().anyMatch(e -> e.startsWith("error")));
    }

    @Test
    public void rewardedVideoFromSigmobRewardsWhenPlayedThrough() throws Exception {
        launch();
        RewardManger manger = new RewardManger(activity);
        manger.loadVideo(params("reward"), new Recorder());
        UiWait.until(manger::isReady);
        manger.show(activity);
        assertTrue(events.contains("play start"));
        Thread.sleep(3100);
        ShadowDialog.getLatestDialog().dismiss();
        UiWait.until(() -> events.contains("dismiss"));
        assertTrue(events.contains("reward"));
    }

    @Test
    public void pangleInitTellsTheCallerWhetherItStarted() {
        InitCallbackListener callback = new InitCallbackListener() {
            @Override public void onSuccess() { events.add("pangle init ok"); }
            @Override public void onError(ErrorInfo errorInfo) { events.add("pangle init error " + errorInfo.platformName); }
        };
        new PangleInitAdapter().init(activity, new AdParams2.Builder().appId("YOUR_PANGLE_APP_ID").build(), callback);
        new PangleInitAdapter().init(activity, new AdParams2.Builder().appId("").build(), callback);
        assertEquals(Arrays.asList("pangle init ok", "pangle init error PANGLE"), events);
    }

    @Test
    public void pangleRewardedVideoLoadsOncePerRequest() {
        new PangleInitAdapter().init(activity, new AdParams2.Builder().appId("YOUR_PANGLE_APP_ID").build(), null);
        new PangleRewardAdapter().loadAd(activity, params("csj-reward"), new Recorder());
        UiWait.until(() -> events.contains("loaded PANGLEslotIdTagcsj-reward"));
        assertEquals(Collections.singletonList("loaded PANGLEslotIdTagcsj-reward"), events);
    }

    @Test
    public void selfRenderedFeedAndSplashReturnTheirBeansAndRegisterViews() throws Exception {
        launch();
        NativeFeedManger feed = new NativeFeedManger(activity);
        feed.loadNativeFeed(params("native-feed"), new INativeFeedLoadCallbackListener() {
            @Override
            public void nativeAdLoad(List<NativeAdBean> nativeAds) {
                events.add("native " + nativeAds.get(0).platformName + " " + nativeAds.get(0).title);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                events.add("native error " + errorInfo.errorMsg);
            }
        });
        UiWait.until(() -> events.contains("native UBIX AD"));
        View button = new View(activity);
        container.addView(button);
        feed.registerNativeView(0, container, Collections.singletonList(button), Collections.<View>emptyList(), new INativeAdActionListener() {
            @Override public void nativeAdClick(View view) { events.add("native click"); }
            @Override public void nativeAdClose(View view) { events.add("native close"); }
            @Override public void nativeAdExposure() { events.add("native exposure"); }
        });
        UiWait.until(() -> events.contains("native exposure"));
        button.performClick();
        assertTrue(events.contains("native click"));

        NativeSplashManger splash = new NativeSplashManger(activity);
        NativeAdBean[] loaded = new NativeAdBean[1];
        splash.loadNativeSplash(params("native-splash"), new INativeLoadCallbackListener() {
            @Override public void nativeAdLoad(NativeAdBean nativeAdBean) { loaded[0] = nativeAdBean; }
            @Override public void onError(ErrorInfo errorInfo) { events.add("native splash error " + errorInfo.errorMsg); }
        });
        UiWait.until(() -> loaded[0] != null);
        assertEquals("JINGMEI", loaded[0].platformName);
        splash.registerNativeView(activity, container, Collections.<View>emptyList(), Collections.<View>emptyList(), new ISplashAdInteractionListener() {
            @Override public void nativeAdClick(View view) { events.add("splash click"); }
            @Override public void nativeAdClose(View view) { events.add("splash close"); }
            @Override public void nativeAdExposure() { events.add("splash exposure"); }
            @Override public void nativeSplashCountdown(int countdown) { events.add("countdown " + countdown); }
        });
        assertTrue(events.contains("splash exposure"));
    }

    private static void restartEventReporter() throws Exception {
        Field instance = EventReporter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void eventsArePostedAndUnsentOnesAreSentOnTheNextStart() throws Exception {
        restartEventReporter();
        launch("--fail-events");
        for (int i = 0; i < 3; i++) {
            EventReporter.getInstance(activity).trackEvent("p12_kept", new java.util.HashMap<String, String>());
        }
        UiWait.until(() -> USharePreUtil.getObject(activity, "ubix_unite_value0") != null);
        unite.close();

        // the next start reads the kept events back and sends them with its first batch
        restartEventReporter();
        events.clear();
        launch();
        for (int i = 0; i < 3; i++) {
            EventReporter.getInstance(activity).trackEvent("p12_next", new java.util.HashMap<String, String>());
        }
        UiWait.until(() -> unite.log().contains("event p12_kept") && unite.log().contains("event p12_next"));
        UiWait.until(() -> USharePreUtil.getObject(activity, "ubix_unite_value0") == null);
    }
}
