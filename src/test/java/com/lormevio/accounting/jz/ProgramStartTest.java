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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.net.ConnectException;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 程序的启动：第一次启动问一次隐私协议并记下回答；没有后端时各标签页照常打开，网络错误只记进日志。 */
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

    @Test
    public void withNoBackendEveryTabOpensAndTheErrorsAreLogged() throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("jz.api.baseUrl", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        try {
            // 不同意也照常进入，只是标记为未同意
            StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertFalse(JZApp.getConfigData().ismHasAgree());
            MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
            for (int tab : new int[]{R.id.tab_forms, R.id.tab_fund, R.id.tab_mine}) {
                main.findViewById(tab).performClick();
            }
            // “我的”页只给了 onNext 的网络请求连不上后端：错误进了日志，应用没有崩溃
            UiWait.until(() -> ShadowLog.getLogsForTag("JZApp").stream().anyMatch(log -> causedByConnect(log.throwable)));
            assertEquals(3, main.getCurrentTab());
        } finally {
            System.clearProperty("jz.api.baseUrl");
        }
    }

    private static boolean causedByConnect(Throwable error) {
        for (Throwable e = error; e != null; e = e.getCause()) {
            if (e instanceof ConnectException) {
                return true;
            }
        }
        return false;
    }
}
