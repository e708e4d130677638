package com.lormevio.accounting.jz;


import com.lormevio.accounting.R;
import com.lormevio.accounting.net.BackendStandIn;
import com.lormevio.accounting.vm.ad.SerialRuler;
import com.lormevio.accounting.vm.appdata.DataHelp;
import com.seldeno.sdk.AdServerStandIn;
import com.zenretra.ads.base.GlobalConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 规则选出 cbx：AdCbxFragment 经 com.zenretra 的 SDK（配置来自 stubs/cbxad）请求开屏广告。 */
@RunWith(RobolectricTestRunner.class)
public class CbxSplashAdTest {
    private BackendStandIn backend;
    private AdServerStandIn adServer;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStandIn("{\"startAd\": {\"open\": [{\"name\": \"cbx\", \"count\": 3, \"waitTime\": \"4000\", \"defaultX\": 1}]}}");
        DataHelp.getInstance().loadNetAdconfig(null);
        SerialRuler.destory();
        GlobalConfig.configReady = false;
        GlobalConfig.adConfigs = null;
    }

    @After
    public void tearDown() throws Exception {
        backend.close();
        adServer.close();
        SplashAdTest.forgetStartAdConfig();
    }

    @Test
    public void coldStartShowsTheCbxSplashAdThenHome() throws Exception {
        adServer = new AdServerStandIn("stubs/cbxad/server.py", "cbx.ad.baseUrl");
        StartActivity start = SplashAdTest.startAgreeing().get();
        UiWait.until(() -> SplashAdTestViews.placeholderAd(start.findViewById(R.id.splash_container)) != null);
        assertTrue(start.getSupportFragmentManager().findFragmentById(R.id.splash_container) instanceof AdCbxFragment);
        UiWait.until(() -> adServer.log().contains("cbxad: /track/exposure"));
        assertNull(SplashAdTest.nextActivity(start));

        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), SplashAdTest.nextActivity(start));
        assertTrue(start.isFinishing());
    }

    @Test
    public void noConfigForThePositionGoesHome() throws Exception {
        Path conf = Files.createTempFile("cbx", ".json");
        Files.write(conf, "{\"OTHER_POS_splash\": {\"dspType\": \"qa_tt\", \"slotId\": \"s\"}}".getBytes());
        adServer = new AdServerStandIn("stubs/cbxad/server.py", "cbx.ad.baseUrl", "--conf", conf.toString());
        StartActivity start = SplashAdTest.startAgreeing().get();
        UiWait.until(start::isFinishing);
        assertEquals(MainActivity.class.getName(), SplashAdTest.nextActivity(start));
        assertNull(SplashAdTestViews.placeholderAd(start.getWindow().getDecorView()));
        UiWait.until(() -> adServer.log().contains("cbxad: /cap/fail"));
    }
}
