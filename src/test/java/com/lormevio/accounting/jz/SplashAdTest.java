package com.lormevio.accounting.jz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.jz.vip.VipCenterActivity;
import com.lormevio.accounting.net.BackendStandIn;
import com.lormevio.accounting.vm.ad.SerialRuler;
import com.lormevio.accounting.vm.appdata.DataHelp;

import com.seldeno.sdk.AdServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 冷启动开屏：后端替身下发开屏配置，规则选出穿山甲，广告替身展示占位广告，结束后进入首页。 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStandIn();
        SerialRuler.destory();
    }

    @After
    public void tearDown() throws Exception {
        backend.close();
        forgetStartAdConfig();
    }

    /** DataHelp 记着它下载过的开屏配置：让下一个测试从没有配置开始 */
    static void forgetStartAdConfig() throws Exception {
        java.lang.reflect.Field instance = DataHelp.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** 启动启动页；第一次启动问隐私政策和用户协议时，像用户一样点“同意” */
    static ActivityController<StartActivity> startAgreeing() {
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return start;
    }

    static String nextActivity(StartActivity start) {
        Intent next = shadowOf(start).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void coldStartShowsTheRulersSplashAdThenHome() {
        StartActivity start = startAgreeing().get();
        UiWait.until(() -> SplashAdTestViews.placeholderAd(start.findViewById(R.id.splash_container)) != null);
        assertTrue(start.getSupportFragmentManager().findFragmentById(R.id.splash_container) instanceof AdCsjFragment);
        assertNull(nextActivity(start));

        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), nextActivity(start));
        assertTrue(start.isFinishing());
    }

    @Test
    public void failedSplashAdGoesStraightHome() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        StartActivity start = startAgreeing().get();
        UiWait.until(start::isFinishing);
        assertEquals(MainActivity.class.getName(), nextActivity(start));
        assertNull(SplashAdTestViews.placeholderAd(start.getWindow().getDecorView()));
    }

    @Test
    public void vipSkipsTheSplashAdAndOpenVipLeadsToVipCentre() {
        JZApp.getCurrentUser().setUserVipType(1);
        StartActivity vipStart = startAgreeing().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(vipStart.getSupportFragmentManager().findFragmentById(R.id.splash_container));
        assertEquals(MainActivity.class.getName(), nextActivity(vipStart));

        JZApp.getCurrentUser().setUserVipType(0);
        StartActivity start = startAgreeing().get();
        UiWait.until(() -> SplashAdTestViews.placeholderAd(start.findViewById(R.id.splash_container)) != null);
        start.findViewById(R.id.tv_vip).performClick();
        assertEquals(VipCenterActivity.class.getName(), nextActivity(start));
        assertEquals(MainActivity.class.getName(), nextActivity(start));
    }

    @Test
    public void leshuaPickedByTheRulerShowsItsSplashThenHome() throws Exception {
        backend.close();
        backend = new BackendStandIn("{\"startAd\": {\"open\": [{\"name\": \"leshua\", \"count\": 3, \"waitTime\": \"4000\", \"defaultX\": 0}]}}");
        DataHelp.getInstance().loadNetAdconfig(null);
        try (AdServerStandIn adServer = new AdServerStandIn()) {
            StartActivity start = startAgreeing().get();
            UiWait.until(() -> start.getSupportFragmentManager().findFragmentById(R.id.splash_container) instanceof AdLeShuaFragment);
            UiWait.until(() -> start.findViewById(R.id.splash_holder).getVisibility() == View.INVISIBLE);
            assertNull(nextActivity(start));
            for (int i = 0; i < 200 && !start.isFinishing(); i++) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Thread.sleep(10);
            }
            assertEquals(MainActivity.class.getName(), nextActivity(start));
        }
    }
}
