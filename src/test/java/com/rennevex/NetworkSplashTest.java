package com.rennevex;

import android.app.Activity;
import android.widget.FrameLayout;

import com.rennevex.common.IAdSplashListener;
import com.rennevex.csj.CSJSplash;
import com.rennevex.ks.KsSDKFactory;
import com.rennevex.um.UmSDKFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** rennevex 的各平台开屏：穿山甲、快手与友盟的广告替身在容器里展示，倒计时结束后回调 onAdDismissed。 */
@RunWith(RobolectricTestRunner.class)
public class NetworkSplashTest {
    private final List<String> events = new ArrayList<>();
    private final IAdSplashListener listener = new IAdSplashListener() {
        @Override
        public void onAdRequest() {
            events.add("request");
        }

        @Override
        public void onExposure() {
            events.add("exposure");
        }

        @Override
        public void onClick() {
            events.add("click");
        }

        @Override
        public void onAdDismissed() {
            events.add("dismissed");
        }

        @Override
        public void onNoAd(String msg) {
            events.add("noAd");
        }
    };

    private FrameLayout container(Activity activity) {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        return container;
    }

    @Test
    public void csjSplashShowsInTheContainerThenEnds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = container(activity);
        new CSJSplash(activity, container, "rennevex-csj-app", "rennevex-csj-splash").splash(listener);
        ShadowLooper.idleMainLooper();
        assertEquals(1, container.getChildCount());
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals("[request, exposure, dismissed]", events.toString());
    }

    @Test
    public void ksSplashNeedsANumericPositionAndThenShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = container(activity);
        new KsSDKFactory(activity).splash(activity, container, "rennevex-ks-app", "not-a-number", 1, listener);
        assertEquals("[noAd]", events.toString());

        events.clear();
        new KsSDKFactory(activity).splash(activity, container, "rennevex-ks-app", "9001", 1, listener);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(1, container.getChildCount());
        assertEquals("[request, exposure, dismissed]", events.toString());
    }

    @Test
    public void umengSplashShowsInTheContainerThenEnds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = container(activity);
        new UmSDKFactory(activity).splash(activity, container, "rennevex-ad", "rennevex-um-splash", listener);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(1, container.getChildCount());
        assertEquals("[request, exposure, dismissed]", events.toString());
    }
}
