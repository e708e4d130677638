package com.lormevio.accounting.jz.shareBook;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.StrictMode;

import com.lormevio.accounting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 分享图预览：分享把保存好的图片交给系统的分享面板。 */
@RunWith(RobolectricTestRunner.class)
public class SharePreviewActivityTest {

    @Test
    public void shareHandsTheImageToOtherAppsThroughTheFileProvider() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "camera/forms_pie.jpg");
        image.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Android 7 起，targetSdk 24 以上的应用都带着这条策略运行（Robolectric 不设）
        StrictMode.VmPolicy old = StrictMode.getVmPolicy();
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyDeathOnFileUriExposure().build());
        try {
            SharePreviewActivity preview = Robolectric.buildActivity(SharePreviewActivity.class,
                    SharePreviewActivity.getStartIntent(RuntimeEnvironment.getApplication(), image.getAbsolutePath())).setup().get();
            preview.findViewById(R.id.tv_share).performClick();
            Intent send = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        } finally {
            StrictMode.setVmPolicy(old);
        }
    }
}
