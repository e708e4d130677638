package com.jz.belnorex;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomBaseLoader;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash.MediationCustomSplashLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** GroMore 自定义广告网络（百度、旺脉）的开屏：像聚合 SDK 那样按类名建出适配器，初始化、加载、展示、结束。 */
@RunWith(RobolectricTestRunner.class)
public class GroMoreCustomSplashTest {

    private final List<String> events = new CopyOnWriteArrayList<>();

    @Test
    public void baiduAndWangmaiSplashLoadShowAndEnd() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (String network : new String[]{"SSBDCustomConfigAdapter", "SSWMCustomConfigAdapter"}) {
            events.clear();
            MediationCustomInitLoader init = (MediationCustomInitLoader) Class.forName("com.jz.belnorex." + network).newInstance();
            init.initializeADN(activity, new MediationCustomInitConfig("app-1", "key-1", network), new HashMap<>());
            waitFor(init::isInitSuccess);

            MediationCustomSplashLoader splash = (MediationCustomSplashLoader) Class.forName("com.jz.belnorex." + network + "kp").newInstance();
            MediationCustomServiceConfig config = new MediationCustomServiceConfig("slot-1", 0);
            splash.bind(config, new MediationCustomBaseLoader.Callback() {
                @Override
                public void onLoadSuccess(double ecpm) {
                    events.add("loaded");
                }

                @Override
                public void onLoadFail(int code, String message) {
                    events.add("fail " + message);
                }

                @Override
                public void onEvent(String event) {
                    events.add(event);
                }
            });
            splash.load(activity, new AdSlot.Builder().build(), config);
            waitFor(() -> events.contains("loaded"));
            FrameLayout container = new FrameLayout(activity);
            activity.setContentView(container);
            splash.showAd(container);
            waitFor(() -> container.getChildCount() == 1);
            if (network.startsWith("SSBD")) {
                continue;
            }
            // 旺脉的开屏把展示与结束报给聚合 SDK（百度的只记日志）
            waitFor(() -> events.contains("show") && events.contains("dismiss"));
        }
    }

    @Test
    public void baiduSplashUnderClientBiddingReportsItsLoad() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MediationCustomInitLoader init = new SSBDCustomConfigAdapter();
        init.initializeADN(activity, new MediationCustomInitConfig("app-1", "key-1", "SSBDCustomConfigAdapter"), new HashMap<>());
        waitFor(init::isInitSuccess);

        MediationCustomSplashLoader splash = new SSBDCustomConfigAdapterkp();
        MediationCustomServiceConfig config = new MediationCustomServiceConfig("slot-1", 1);
        splash.bind(config, new MediationCustomBaseLoader.Callback() {
            @Override
            public void onLoadSuccess(double ecpm) {
                events.add("loaded");
            }

            @Override
            public void onLoadFail(int code, String message) {
                events.add("fail " + message);
            }

            @Override
            public void onEvent(String event) {
                events.add(event);
            }
        });
        splash.load(activity, new AdSlot.Builder().build(), config);
        waitFor(() -> events.contains("loaded"));
    }

    private void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("events " + events, condition.getAsBoolean());
    }
}
