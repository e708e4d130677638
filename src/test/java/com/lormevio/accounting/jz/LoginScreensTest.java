package com.lormevio.accounting.jz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.jz.base_api.PreferenceUtil;
import com.lormevio.accounting.R;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.net.BackendStandIn;
import com.lormevio.accounting.net.JZNetApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 登录、注册、找回和修改密码：经真实的页面请求测试自己启动的后端替身。 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStandIn();
    }

    @After
    public void tearDown() {
        backend.close();
        DBHelper.getInstance(context).close();
    }

    /** 主线程处理消息，直到 done 成立（最多 10 秒） */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** 在后端替身上注册账号（用户 id 为 userId） */
    static void registerAccount(BackendStandIn backend, String mobile, String pwd, String userId) throws Exception {
        JZNetApi api = JZApp.getJzNetApi();
        assertTrue(api.requestYMZ(mobile, "13", "0", System.currentTimeMillis(), "sign", null).blockingGet().isResOk());
        HashMap<String, String> register = new HashMap<>();
        register.put("cmobileno", mobile);
        register.put("yzm", backend.verifyCode(mobile));
        register.put("pwd", pwd);
        register.put("cuserid", userId);
        assertTrue(api.mobileRegister(register).blockingGet().isResOk());
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void phoneLoginSavesUserAndTokenThenShowsHome() throws Exception {
        registerAccount(backend, "13900000001", "secret1", "remote-user-1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.reg_phone, "13900000001");
        type(login, R.id.login_pwd, "secret1");
        login.findViewById(R.id.login_submit).performClick();

        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("remote-user-1", JZApp.getCurrentUserId());
        assertTrue(JZApp.getCurrentUser().isUserRegistered());
        assertNotNull(JZApp.getCurrentUser().getUserExtra());
        assertEquals("13900000001", DBHelper.getInstance(context).getUserDao().queryForId("remote-user-1").getMobileNo());
        assertNotNull(PreferenceUtil.getSpData(context, "accessToken"));
        assertEquals("mobile", PreferenceUtil.getSpData(context, "SP_LAST_LOGIN_TYPE"));
    }

    @Test
    public void wrongPasswordAndMalformedPhoneAreRefused() throws Exception {
        registerAccount(backend, "13900000002", "secret2", "remote-user-2");
        String guest = JZApp.getCurrentUserId();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        type(login, R.id.reg_phone, "1390000");
        type(login, R.id.login_pwd, "secret2");
        login.findViewById(R.id.login_submit).performClick();
        assertEquals(login.getString(R.string.reg_phone_error), ShadowToast.getTextOfLatestToast());

        type(login, R.id.reg_phone, "13900000002");
        type(login, R.id.login_pwd, "wrong-pwd");
        login.findViewById(R.id.login_submit).performClick();
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals(guest, JZApp.getCurrentUserId());
        assertTrue(PreferenceUtil.getSpData(context, "accessToken").isEmpty());
    }
}
