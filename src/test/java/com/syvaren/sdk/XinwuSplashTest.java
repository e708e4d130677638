package com.syvaren.sdk;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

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

/** 新物开屏：应用启动时 AdControler 初始化 PijSDK 后，PijAdLoader 经反射取得的默认工厂加载开屏，展示、曝光并关闭；空广告位 id 报加载失败。 */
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

        PijAdLoader.newBuilder("YOUR_XINWU_POS_ID").attachContext(activity).loadSplashAd(recorder(events, container));
        assertEquals(List.of("loaded", "PRESENTED", "EXPOSED"), events);
        assertEquals(1, container.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(List.of("loaded", "PRESENTED", "EXPOSED", "CLOSED"), events);
        assertEquals(0, container.getChildCount());
    }
}
