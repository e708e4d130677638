package com.belnorex.yyad.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.widget.ImageView;

import com.belnorex.yyad.R;
import com.lormevio.accounting.jz.UiWait;
import com.lormevio.accounting.net.BackendStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** 广告模块的 XGifView：从文件、网址加载图片时给回调的结果，以及缩放方式。 */
@RunWith(RobolectricTestRunner.class)
public class XGifViewTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<String> calls = new ArrayList<>();
    private final XGifView.Callback callback = new XGifView.Callback() {
        @Override
        public void onSuccess() {
            calls.add("success");
        }

        @Override
        public void onError() {
            calls.add("error");
        }
    };

    private XGifView newView() {
        return new XGifView(RuntimeEnvironment.getApplication());
    }

    /** 在 API 18 的系统上加载不存在的 GIF 文件，得到的回调 */
    private List<String> missingFileBeforeKitKat() {
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.JELLY_BEAN_MR2);
        try {
            newView().setMovieFile(new File(tmp.getRoot(), "none.gif").getPath(), callback);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        return calls;
    }

    @Test
    public void missingFileIsReportedAsError() {
        newView().setMovieFile(new File(tmp.getRoot(), "none.gif").getPath(), callback);
        assertEquals(Arrays.asList("error"), calls);
    }

    @Test
    public void missingFileBeforeKitKatGetsOneCallback() {
        assertEquals(Arrays.asList("error"), missingFileBeforeKitKat());
    }

    @Test
    public void missingFileOnOldSamsungGetsOneCallback() {
        ShadowBuild.setManufacturer("samsung");
        assertEquals(Arrays.asList("error"), missingFileBeforeKitKat());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scaleTypeSetAfterLayoutIsDrawn() {
        XGifView view = newView();
        view.setResourceId(R.drawable.defskin_img1, false);
        int w = view.getResSize().first;
        int h = view.getResSize().second;
        view.layout(0, 0, 2 * w, 2 * h);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        Bitmap shot = Bitmap.createBitmap(2 * w, 2 * h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        assertEquals(255, Color.alpha(shot.getPixel(2 * w - 1, 2 * h - 1)));
    }

    @Test
    public void urlWithNoImageIsReportedAsError() throws Exception {
        XGifView view = newView();
        view.setResourceId(R.drawable.defskin_img1, false);
        try (BackendStandIn backend = new BackendStandIn()) {
            view.setResourceUrl(System.getProperty("jz.api.baseUrl") + "cos/b/none.gif", callback);
            UiWait.until(() -> !calls.isEmpty());
        }
        assertEquals(Arrays.asList("error"), calls);
    }

    @Test
    public void corruptGifFromUrlIsReportedAsError() throws Exception {
        String data = Base64.getEncoder().encodeToString("GIF89a broken".getBytes(StandardCharsets.US_ASCII));
        try (BackendStandIn backend = new BackendStandIn("{\"cosObjects\": {\"b/loading.gif\": \"" + data + "\"}}")) {
            newView().setResourceUrl(System.getProperty("jz.api.baseUrl") + "cos/b/loading.gif", callback);
            UiWait.until(() -> !calls.isEmpty());
        }
        assertEquals(Arrays.asList("error"), calls);
    }
}
