package com.rennevex.csj;

import android.app.Activity;
import android.widget.FrameLayout;

import com.rennevex.common.NativeLdResponse;
import com.rennevex.common.NativeUpLoad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** 穿山甲原生广告：加载后交给调用方，曝光时登记点击区域，展示与点击各自上报。 */
@RunWith(RobolectricTestRunner.class)
public class CSJNativeSDKFactoryTest {

    @Test
    public void feedAdsArePresentedThenShownAndClicked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> uploads = new ArrayList<>();
        List<NativeLdResponse> ads = new ArrayList<>();
        new CSJNativeSDKFactory(activity, "rennevex-csj-app", "rennevex-csj-feed").nativeAd(ads::addAll, new NativeUpLoad() {
            @Override
            public void onAdLoad() {
                uploads.add("load");
            }

            @Override
            public void showUpload() {
                uploads.add("show");
            }

            @Override
            public void clickUpload() {
                uploads.add("click");
            }

            @Override
            public void errorUpload() {
                uploads.add("error");
            }
        });
        ShadowLooper.idleMainLooper();
        assertEquals(false, ads.isEmpty());

        FrameLayout container = new FrameLayout(activity);
        assertNotNull(ads.get(0).getView());
        container.addView(ads.get(0).getView());
        boolean[] clicked = {false};
        ads.get(0).setNativeAdEventListener(() -> clicked[0] = true);
        ads.get(0).onExposured(container, container);
        ShadowLooper.idleMainLooper();
        container.performClick();
        assertEquals("[load, show, click]", uploads.toString());
        assertEquals(true, clicked[0]);
    }
}
