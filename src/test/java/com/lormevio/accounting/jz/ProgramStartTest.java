package com.lormevio.accounting.jz;

import android.app.AlertDialog;
import android.content.Intent;

import com.lormevio.accounting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 程序的启动：第一次启动问一次隐私协议并记下回答。 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest {

    @Test
    public void firstStartAsksPrivacyConsentOnceAndTheAnswerIsKept() {
        StartActivity first = Robolectric.buildActivity(StartActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_privacy).performClick();
        Intent page = shadowOf(first).getNextStartedActivity();
        assertEquals(WebX5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals(first.getString(R.string.URL_ABOUT_PRIVACY), page.getStringExtra(WebX5Activity.WEBPAGE_URL));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(SplashAdTest.nextActivity(first));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), SplashAdTest.nextActivity(first));
        assertTrue(JZApp.getConfigData().ismHasAgree());

        // 再次启动不再问；程序下次启动时 JZApp 读入记下的回答
        StartActivity second = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), SplashAdTest.nextActivity(second));
        JZApp.getConfigData().setmHasAgree(false);
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(JZApp.getConfigData().ismHasAgree());
    }
}
