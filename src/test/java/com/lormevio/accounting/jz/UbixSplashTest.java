package com.lormevio.accounting.jz;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lormevio.accounting.R;
import com.lormevio.accounting.net.BackendStandIn;
import com.lormevio.accounting.vm.ad.SerialRuler;
import com.lormevio.accounting.vm.appdata.DataHelp;
import com.seldeno.sdk.AdServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 冷启动时规则选中“ubix”：AdUbixFragment 启动聚合 SDK，加载开屏（bidding + 瀑布流），展示、结束后进入首页。 */
@RunWith(RobolectricTestRunner.class)
public class UbixSplashTest {
    private BackendStandIn backend;
    private AdServerStandIn unite;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStandIn("{\"startAd\": {\"open\": [{\"name\": \"ubix\", \"count\": 3, \"waitTime\": \"4000\", \"defaultX\": 1}]}}");
        SerialRuler.destory();
        DataHelp.getInstance().loadNetAdconfig(null);
    }

    @After
    public void tearDown() throws Exception {
        backend.close();
        SplashAdTest.forgetStartAdConfig();
        if (unite != null) {
            unite.close();
        }
    }

    private static View splashAdView(View view) {
        if (view.getClass().getSimpleName().equals("SplashAdView")) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = splashAdView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void coldStartShowsTheUbixSplashThenHome() throws Exception {
        unite = new AdServerStandIn("stubs/uniteadserver/server.py", "unite.ad.baseUrl");
        StartActivity start = SplashAdTest.startAgreeing().get();
        UiWait.until(() -> splashAdView(start.findViewById(R.id.splash_container)) != null);
        assertTrue(start.getSupportFragmentManager().findFragmentById(R.id.splash_container) instanceof AdUbixFragment);
        assertEquals(View.INVISIBLE, start.findViewById(R.id.splash_holder).getVisibility());
        assertNull(SplashAdTest.nextActivity(start));
        assertTrue(unite.log().contains("init YOUR_UBIX_APP_KEY"));

        // the SDK's splash counts down 5 s, then ends and the app goes home
        UiWait.until(start::isFinishing);
        assertEquals(MainActivity.class.getName(), SplashAdTest.nextActivity(start));
    }

    @Test
    public void tappingTheSplashCountdownSkipsToHome() throws Exception {
        unite = new AdServerStandIn("stubs/uniteadserver/server.py", "unite.ad.baseUrl");
        StartActivity start = SplashAdTest.startAgreeing().get();
        UiWait.until(() -> splashAdView(start.findViewById(R.id.splash_container)) != null);
        View splash = splashAdView(start.findViewById(R.id.splash_container));
        UiWait.until(() -> splash.findViewById(com.evvolin.sdk.R.id.timerTv).getWidth() > 0);
        Rect timer = new Rect();
        splash.findViewById(com.evvolin.sdk.R.id.timerTv).getGlobalVisibleRect(timer);
        long now = SystemClock.uptimeMillis();
        splash.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, timer.exactCenterX(), timer.exactCenterY(), 0));
        splash.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, timer.exactCenterX(), timer.exactCenterY(), 0));
        assertTrue(start.isFinishing());
        assertEquals(MainActivity.class.getName(), SplashAdTest.nextActivity(start));
    }

    @Test
    public void splashGoesOnToTheNextNetworkWhenOneIsMissing() throws Exception {
        File apps = File.createTempFile("apps", ".json");
        Files.write(apps.toPath(), ("{\"YOUR_UBIX_APP_KEY\": {\"1\": {\"waterfall\": ["
                + "{\"platform\": \"GDT\", \"slot\": \"gdt-splash\", \"price\": 900},"
                + " {\"platform\": \"JINGMEI\", \"slot\": \"jd-splash\", \"price\": 800}]}}}").getBytes(StandardCharsets.UTF_8));
        unite = new AdServerStandIn("stubs/uniteadserver/server.py", "unite.ad.baseUrl", "--apps", apps.getPath());
        StartActivity start = SplashAdTest.startAgreeing().get();
        UiWait.until(() -> SplashAdTestViews.placeholderAd(start.findViewById(R.id.splash_container)) != null);
        assertNull(SplashAdTest.nextActivity(start));
    }

    @Test
    public void unreachableMediationServerGoesHome() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("unite.ad.baseUrl", "http://127.0.0.1:" + closedPort + "/");
        try {
            StartActivity start = SplashAdTest.startAgreeing().get();
            UiWait.until(start::isFinishing);
            assertEquals(MainActivity.class.getName(), SplashAdTest.nextActivity(start));
            assertNull(splashAdView(start.getWindow().getDecorView()));
        } finally {
            System.clearProperty("unite.ad.baseUrl");
        }
    }

    @Test
    public void splashWithNoConfiguredPlacementErrorsAndGoesHome() throws Exception {
        File apps = File.createTempFile("apps", ".json");
        Files.write(apps.toPath(), "{\"YOUR_UBIX_APP_KEY\": {\"2\": {\"waterfall\": []}}}".getBytes(StandardCharsets.UTF_8));
        unite = new AdServerStandIn("stubs/uniteadserver/server.py", "unite.ad.baseUrl", "--apps", apps.getPath());
        StartActivity start = SplashAdTest.startAgreeing().get();
        UiWait.until(start::isFinishing);
        assertEquals(MainActivity.class.getName(), SplashAdTest.nextActivity(start));
        assertNull(splashAdView(start.getWindow().getDecorView()));
    }
}
