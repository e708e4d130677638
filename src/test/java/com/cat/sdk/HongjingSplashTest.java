package com.cat.sdk;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cat.sdk.ad.ADSplashAd;
import com.lormevio.accounting.jz.UiWait;
import com.lormevio.accounting.vm.ad.ADSplashAdListener;
import com.lormevio.accounting.vm.ad.InitialLoadAd;
import com.seldeno.sdk.AdServerStandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 闳璟开屏：应用启动时 initAd 从配置替身取广告位的渠道，InitialLoadAd 的闳璟开屏（ADSplashAd）经 GDT 替身展示并关闭；未配置的广告位报 ADCONFIG_NULL。 */
@RunWith(RobolectricTestRunner.class)
public class HongjingSplashTest {

    private static ADSplashAd.ADSplashAdListener recorder(List<String> events) {
        return new ADSplashAd.ADSplashAdListener() {
            public void onADLoadSuccess() { events.add("load"); }
            public void onADLoadedFail(int code, String msg) { events.add("fail " + code); }
            public void onADShow() { events.add("show"); }
            public void onADClose() { events.add("close"); }
            public void onADClick() { events.add("click"); }
        };
    }

    private static AdServerStandIn server;

    /** 替身在应用启动前就位：JZApp 启动时 AdControler 调 SadManager.initAd。 */
    @BeforeClass
    public static void startStandIn() throws Exception {
        server = new AdServerStandIn("stubs/catad/server.py", SadManager.SERVER_SETTING);
    }

    @AfterClass
    public static void stopStandIn() {
        server.close();
    }

    @Test
    public void hongjingSplashLoadsFromConfigShowsAndCloses() {
        UiWait.until(() -> server.log().contains("catad: init {\"appId\": \"YOUR_HONGJING_APP_ID\""));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        List<String> events = new ArrayList<>();
        new InitialLoadAd().fetchAdhongjing(activity, container, new ADSplashAdListener() {
            public void onAdLoad() { events.add("load"); }
            public void onAdFailed(int code, String desc) { events.add("fail " + code); }
            public void onAdShow() { events.add("show"); }
            public void onAdClicked() { events.add("click"); }
            public void onClose() { events.add("close"); }
        });
        UiWait.until(() -> events.contains("show"));
        assertEquals("AD", ((TextView) container.getChildAt(0)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(List.of("load", "show", "close"), events);
        UiWait.until(() -> server.log().contains("\"event\": \"203\""));
        assertTrue(server.log().contains("\"channel\": \"gdt\""));

        List<String> unknown = new ArrayList<>();
        new ADSplashAd(activity, "NO_SUCH_PLACE", container, recorder(unknown), 4000L).loadAD();
        UiWait.until(() -> !unknown.isEmpty());
        assertEquals(List.of("fail " + ErrorMsg.ADCONFIG_NULL), unknown);
    }
}
