package com.lormevio.accounting.jz;

import android.content.Intent;

import com.lormevio.accounting.R;
import com.lormevio.accounting.net.BackendStandIn;
import com.lormevio.accounting.vm.ad.ParallelRuler;
import com.lormevio.accounting.vm.ad.SerialRuler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 热启动：应用从后台回到前台时展示热启动开屏广告，广告结束后关闭，回到原来的页面。 */
@RunWith(RobolectricTestRunner.class)
public class HotRestartTest {

    @Test
    public void backFromBackgroundShowsHotRestartSplashThenCloses() throws Exception {
        try (BackendStandIn backend = new BackendStandIn()) {
            SerialRuler.destory();
            ParallelRuler.destory();
            // 冷启动取到开屏配置，跳过广告进入首页
            ActivityController<StartActivity> startController = SplashAdTest.startAgreeing();
            StartActivity start = startController.get();
            UiWait.until(() -> start.findViewById(R.id.rvSkipTop) != null);
            start.findViewById(R.id.rvSkipTop).performClick();
            Intent home = shadowOf(start).getNextStartedActivity();
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, home).setup();
            startController.pause().stop().destroy();

            main.pause().stop();
            main.start();
            Intent next = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(HotRestartActivity.class.getName(), next.getComponent().getClassName());

            HotRestartActivity hot = Robolectric.buildActivity(HotRestartActivity.class, next).setup().get();
            UiWait.until(() -> SplashAdTestViews.placeholderAd(hot.findViewById(R.id.splash_container)) != null);
            ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
            UiWait.until(hot::isFinishing);
        }
    }
}
