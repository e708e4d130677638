package com.syvaren.sdk;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.lormevio.accounting.vm.ad.ADSplashAdListener;
import com.lormevio.accounting.vm.ad.InitialLoadAd;
import com.syvaren.sdk.client.PijAdLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 新物开屏：应用启动时 AdControler 初始化 PijSDK 后，InitialLoadAd 的新物开屏经 PijAdLoader 反射取得的默认工厂加载，展示、曝光并关闭；空广告位 id 报加载失败。 */
@RunWith(RobolectricTestRunner.class)
public class XinwuSplashTest {

    private static OnEventListener<SplashAd> recorder(List<String> events, FrameLayout container) {
        return new OnEventListener<SplashAd>() {
            public void onLoaded(SplashAd ad) {
                events.add("loaded");
                ad.show(container);
            }

            public void onLoadFailed(int code, String message) {
                events.add("failed " + message);
            }

            public void onStatusChanged(Status status) {
                events.add(status.name());
            }
        };
    }

    @Test
    public void xinwuSplashShowsThroughTheReflectedFactoryAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        List<String> events = new ArrayList<>();

        PijAdLoader.newBuilder("").attachContext(activity).loadSplashAd(recorder(events, container));
        assertEquals(List.of("failed empty posId"), events);
        events.clear();

        new InitialLoadAd().fetchAdXinwu(activity, container, new ADSplashAdListener() {
            public void onAdLoad() { events.add("load"); }
            public void onAdFailed(int code, String desc) { events.add("fail " + desc); }
            public void onAdShow() { events.add("show"); }
            public void onAdClicked() { events.add("click"); }
            public void onClose() { events.add("close"); }
        });
        assertEquals(List.of("load", "show"), events);
        assertEquals(1, container.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(List.of("load", "show", "close"), events);
        assertEquals(0, container.getChildCount());
    }
}
