package com.lormevio.accounting.jz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.jz.base_api.PreferenceUtil;
import com.lormevio.accounting.R;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.jz.setup.BindInputPhoneActivity;
import com.lormevio.accounting.jz.setup.UserAccountActivity;
import com.lormevio.accounting.net.BackendStandIn;
import com.lormevio.accounting.net.JZNetApi;
import com.lormevio.accounting.sync.SyncService;
import com.lormevio.accounting.vm.login.LoginHelp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
    public void tearDown() throws InterruptedException {
        // 登录后启动的同步做完再关后端和数据库
        waitSyncIdle();
        backend.close();
        DBHelper.getInstance(context).close();
    }

    /** 等到一秒内没有同步在跑 */
    static void waitSyncIdle() throws InterruptedException {
        for (int idle = 0; idle < 50; idle = SyncService.getCurrentSyncUserId() == null ? idle + 1 : 0) {
            Thread.sleep(20);
        }
    }

    /** 主线程处理消息，直到 done 成立 */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        UiWait.until(done);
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

    /** 点了发送之后，后端替身为 mobile 记下的新验证码（不同于之前的 before） */
    static String nextCode(BackendStandIn backend, String mobile, String before) throws InterruptedException {
        String code = backend.verifyCode(mobile);
        for (int i = 0; i < 200 && code.equals(before); i++) {
            Thread.sleep(50);
            code = backend.verifyCode(mobile);
        }
        return code;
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

    /** 在登录页用手机号和密码登录，直到进入首页 */
    static void loginThroughScreen(Intent intent, String mobile, String pwd) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(login, R.id.reg_phone, mobile);
        type(login, R.id.login_pwd, pwd);
        login.findViewById(R.id.login_submit).performClick();
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        waitFor(() -> mobile.equals(JZApp.getCurrentUser().getMobileNo()) && JZApp.getCurrentUser().isUserRegistered());
    }

    @Test
    public void registerWithSmsCodeThenPasswordLogsIn() throws Exception {
        String guest = JZApp.getCurrentUserId();
        RegisterPhoneActivity phone = Robolectric.buildActivity(RegisterPhoneActivity.class).setup().get();
        type(phone, R.id.reg_phone, "13900000003");
        phone.findViewById(R.id.reg_submit).performClick();
        waitFor(phone::isFinishing);

        RegisterVerifyCodeActivity code = Robolectric.buildActivity(RegisterVerifyCodeActivity.class, nextStarted(phone)).setup().get();
        type(code, R.id.reg_yzm, backend.verifyCode("13900000003"));
        code.findViewById(R.id.reg_submit).performClick();
        waitFor(code::isFinishing);

        RegisterPwdActivity pwd = Robolectric.buildActivity(RegisterPwdActivity.class, nextStarted(code)).setup().get();
        type(pwd, R.id.reg_pwd, "secret3");
        pwd.findViewById(R.id.reg_submit).performClick();
        waitFor(pwd::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(pwd).getComponent().getClassName());
        waitFor(() -> JZApp.getCurrentUser().isUserRegistered());
        assertEquals(guest, JZApp.getCurrentUserId());
        assertEquals("13900000003", JZApp.getCurrentUser().getMobileNo());

        // 同一号码不能再注册
        RegisterPhoneActivity again = Robolectric.buildActivity(RegisterPhoneActivity.class).setup().get();
        type(again, R.id.reg_phone, "13900000003");
        again.findViewById(R.id.reg_submit).performClick();
        waitFor(again::isFinishing);
        assertNull(nextStarted(again));
    }

    @Test
    public void forgottenPasswordIsResetWithSmsCode() throws Exception {
        registerAccount(backend, "13900000004", "old-secret", "remote-user-4");
        ForgotPwdActivity forgot = Robolectric.buildActivity(ForgotPwdActivity.class).setup().get();
        type(forgot, R.id.forgot_phone, "13900000004");
        String registerCode = backend.verifyCode("13900000004");
        forgot.findViewById(R.id.resend_btn).performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(forgot, R.id.forgot_yzm, nextCode(backend, "13900000004", registerCode));
        forgot.findViewById(R.id.forgot_submit).performClick();
        waitFor(forgot::isFinishing);

        ForgotPwdConfirmActivity confirm = Robolectric.buildActivity(ForgotPwdConfirmActivity.class, nextStarted(forgot)).setup().get();
        type(confirm, R.id.forgot_pwd, "new-secret");
        confirm.findViewById(R.id.forgot_submit).performClick();
        waitFor(confirm::isFinishing);
        assertEquals(confirm.getString(R.string.forgot_pwd_success_toast), ShadowToast.getTextOfLatestToast());

        loginThroughScreen(new Intent(context, LoginActivity.class), "13900000004", "new-secret");
        assertEquals("remote-user-4", JZApp.getCurrentUserId());
    }

    /** 页面的 send 发出的表单带签名、不带签名密钥：本机一个只答失败的服务在 path 收下它 */
    static void assertSignedFormWithoutKey(String path, Runnable send) throws Exception {
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        java.util.concurrent.CompletableFuture<String> form = new java.util.concurrent.CompletableFuture<>();
        server.createContext("/" + path, exchange -> {
            form.complete(new String(exchange.getRequestBody().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
            byte[] answer = "{\"code\":0}".getBytes(java.nio.charset.StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        System.setProperty("jz.api.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            send.run();
            String posted = "&" + form.get(10, java.util.concurrent.TimeUnit.SECONDS);
            assertTrue(posted.contains("&signMsg="));
            assertFalse(posted.contains("&key="));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void forgottenPasswordCodeRequestCarriesNoSigningKey() throws Exception {
        ForgotPwdActivity forgot = Robolectric.buildActivity(ForgotPwdActivity.class).setup().get();
        type(forgot, R.id.forgot_phone, "13900000013");
        assertSignedFormWithoutKey(com.lormevio.accounting.utils.ApiUrls.SEND_CODE_URL, () -> forgot.findViewById(R.id.resend_btn).performClick());
    }

    @Test
    public void registerCodeRequestCarriesNoSigningKey() throws Exception {
        RegisterPhoneActivity phone = Robolectric.buildActivity(RegisterPhoneActivity.class).setup().get();
        type(phone, R.id.reg_phone, "13900000014");
        assertSignedFormWithoutKey(com.lormevio.accounting.utils.ApiUrls.SEND_REGISTER_CODE, () -> phone.findViewById(R.id.reg_submit).performClick());
    }

    @Test
    public void registerCodeResendCarriesNoSigningKey() throws Exception {
        RegisterVerifyCodeActivity code = Robolectric.buildActivity(RegisterVerifyCodeActivity.class,
                new Intent(context, RegisterVerifyCodeActivity.class).putExtra(RegisterVerifyCodeActivity.EXTRA_PHONE, "13900000015")).setup().get();
        assertSignedFormWithoutKey(com.lormevio.accounting.utils.ApiUrls.SEND_REGISTER_CODE, () -> code.findViewById(R.id.resend_btn).performClick());
    }

    @Test
    public void changedPasswordIsUsedToLogInAgain() throws Exception {
        registerAccount(backend, "13900000005", "first-pwd1", "remote-user-5");
        loginThroughScreen(new Intent(context, LoginActivity.class), "13900000005", "first-pwd1");

        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        type(change, R.id.old_pwd, "first-pwd1");
        type(change, R.id.new_pwd, "second-pwd2");
        type(change, R.id.ensure_new_pwd, "second-pwd2");
        change.findViewById(R.id.make_sure_change).performClick();
        waitFor(change::isFinishing);

        Intent relogin = nextStarted(change);
        assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
        loginThroughScreen(relogin, "13900000005", "second-pwd2");
        assertEquals("remote-user-5", JZApp.getCurrentUserId());
    }

    static void draw(Activity lock, String cells) {
        for (char c : cells.toCharArray()) {
            lock.findViewById(R.id.lock_cells).findViewWithTag(String.valueOf(c)).performClick();
        }
        lock.findViewById(R.id.lock_done).performClick();
    }

    @Test
    public void gestureLockIsSetThenCheckedOnChange() throws Exception {
        GestureActivity gesture = Robolectric.buildActivity(GestureActivity.class).setup().get();
        gesture.findViewById(R.id.lock_pwd_switch).performClick();
        Intent set = nextStarted(gesture);
        assertEquals(LockPwdActivity.class.getName(), set.getComponent().getClassName());

        LockPwdActivity lock = Robolectric.buildActivity(LockPwdActivity.class, set).setup().get();
        draw(lock, "1235");
        draw(lock, "1235");
        waitFor(lock::isFinishing);
        assertEquals("1235", DBHelper.getInstance(context).getUserExtraDao().queryForId(JZApp.getCurrentUserId()).getLockPwd());

        LockPwdActivity change = Robolectric.buildActivity(LockPwdActivity.class,
                LockPwdActivity.createChangeGestureIntent(context)).setup().get();
        draw(change, "1478");
        assertEquals("手势密码错误", ShadowToast.getTextOfLatestToast());
        draw(change, "1235");
        assertEquals("请画出新的手势密码", ((android.widget.TextView) change.findViewById(R.id.lock_hint)).getText().toString());

        GestureActivity again = Robolectric.buildActivity(GestureActivity.class).setup().get();
        assertTrue(((android.widget.CompoundButton) again.findViewById(R.id.lock_pwd_switch)).isChecked());
    }

    @Test
    public void automaticSyncRunsOnlyOnTheNetworksThatSyncSetupAllows() throws Exception {
        registerAccount(backend, "13900000012", "net-pwd", "net-user");
        loginThroughScreen(new Intent(context, LoginActivity.class), "13900000012", "net-pwd");
        waitSyncIdle();
        java.util.List<Object> events = new java.util.ArrayList<>();
        io.reactivex.disposables.Disposable d = JZApp.getEBus().toUIObserverable().subscribe(events::add);
        // 默认仅 Wi-Fi，机器在移动网络上：记账后的自动同步不跑
        SyncSetupActivity setup = Robolectric.buildActivity(SyncSetupActivity.class).setup().get();
        assertEquals(android.view.View.VISIBLE, setup.findViewById(R.id.check_wifi).getVisibility());
        JZApp.doDelaySync(0);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        setup.findViewById(R.id.sync_on_all).performClick();

        SyncSetupActivity again = Robolectric.buildActivity(SyncSetupActivity.class).setup().get();
        assertEquals(android.view.View.VISIBLE, again.findViewById(R.id.check_all_net).getVisibility());
        assertEquals(android.view.View.GONE, again.findViewById(R.id.check_wifi).getVisibility());
        JZApp.doDelaySync(0);
        waitFor(() -> events.stream().anyMatch(e -> e instanceof com.lormevio.accounting.busEvents.SyncOkEvent));
        waitSyncIdle();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        d.dispose();
        assertEquals(1, events.stream().filter(e -> e instanceof com.lormevio.accounting.busEvents.SyncStartEvent).count());
    }

    @Test
    public void loginGateFallsBackToSmsCodeLogin() throws Exception {
        String guest = JZApp.getCurrentUserId();
        GestureActivity host = Robolectric.buildActivity(GestureActivity.class).setup().get();
        // 没有运营商一键登录（GeYan 替身不可用），登录入口打开验证码登录
        LoginHelp.getInstance().checkLogin(host, 0, false);
        Intent gate = nextStarted(host);
        assertEquals(CodeLoginActivity.class.getName(), gate.getComponent().getClassName());

        CodeLoginActivity login = Robolectric.buildActivity(CodeLoginActivity.class, gate).setup().get();
        type(login, R.id.et_phone, "13900000006");
        login.findViewById(R.id.tv_send_code).performClick();
        type(login, R.id.et_code, backend.verifyCode("13900000006"));
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(guest, JZApp.getCurrentUserId());
        assertTrue(JZApp.getCurrentUser().isUserRegistered());
        assertEquals("13900000006", JZApp.getCurrentUser().getMobileNo());

        // 已登录时入口什么也不打开
        LoginHelp.getInstance().checkLogin(host);
        assertNull(nextStarted(host));
    }

    static boolean canLogin(String mobile, String pwd) {
        java.util.Map<String, String> params = new HashMap<>();
        params.put("mobileNo", mobile);
        params.put("pwd", pwd);
        return JZApp.getJzNetApi().mobileLogin(params).blockingGet().isResOk();
    }

    @Test
    public void accountScreenBindsPhoneTakesInviteCodeAndDeletesAccount() throws Exception {
        registerAccount(backend, "13900000008", "inviter-pwd", "inviter-user");
        UserAccountActivity account = Robolectric.buildActivity(UserAccountActivity.class).setup().get();
        waitFor(() -> account.findViewById(R.id.btn_phone).getVisibility() == android.view.View.VISIBLE);

        // 游客绑定手机号，之后能用它和设的密码登录
        account.findViewById(R.id.ll_phone).performClick();
        BindInputPhoneActivity bind = Robolectric.buildActivity(BindInputPhoneActivity.class, nextStarted(account)).setup().get();
        type(bind, R.id.et_phone, "13900000009");
        bind.findViewById(R.id.tv_send_code).performClick();
        type(bind, R.id.et_code, backend.verifyCode("13900000009"));
        type(bind, R.id.et_pwd, "bound-pwd");
        bind.findViewById(R.id.btn_bind).performClick();
        waitFor(() -> "手机号绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13900000009", JZApp.getCurrentUser().getMobileNo());
        assertTrue(canLogin("13900000009", "bound-pwd"));

        // 邀请码是邀请人的用户 id
        account.findViewById(R.id.ll_invite).performClick();
        android.app.Dialog invite = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) invite.findViewById(R.id.et_code)).setText("inviter-user");
        invite.findViewById(R.id.btn_commit).performClick();
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

        // 注销：验证码发到绑定的手机号，注销后本机换成新的游客
        loginThroughScreen(new Intent(context, LoginActivity.class), "13900000009", "bound-pwd");
        String deleted = JZApp.getCurrentUserId();
        UserAccountActivity again = Robolectric.buildActivity(UserAccountActivity.class).setup().get();
        again.findViewById(R.id.logout_layout).performClick();
        LogoutActivity logout = Robolectric.buildActivity(LogoutActivity.class, nextStarted(again)).setup().get();
        String bindCode = backend.verifyCode("13900000009");
        logout.findViewById(R.id.tv_send_code).performClick();
        type(logout, R.id.et_code, nextCode(backend, "13900000009", bindCode));
        java.util.List<Object> failed = new java.util.ArrayList<>();
        io.reactivex.disposables.Disposable d = JZApp.getEBus().toUIObserverable()
                .filter(e -> e instanceof com.lormevio.accounting.busEvents.SyncFailedEvent).subscribe(failed::add);
        logout.findViewById(R.id.btn_logout).performClick();
        waitFor(logout::isFinishing);
        waitFor(() -> !JZApp.getCurrentUserId().equals(deleted));
        d.dispose();
        // 注销的账号不再同步（没有“数据同步失败”），新的游客是完整的用户
        assertTrue(failed.isEmpty());
        assertFalse(JZApp.getCurrentUser().isUserRegistered());
        assertNotNull(JZApp.getCurrentUser().getBooksType());
        assertFalse(canLogin("13900000009", "bound-pwd"));
    }

    @Test
    public void secondDeviceShowsPulledRecordsInDetailTab() throws Exception {
        // 设备一：本机游客注册登录，记一笔支出一笔收入，同步
        registerAccount(backend, "13900000011", "two-pwd", JZApp.getCurrentUserId());
        loginThroughScreen(new Intent(context, LoginActivity.class), "13900000011", "two-pwd");
        String uid = JZApp.getCurrentUserId();
        waitFor(AccountFragmentTest.record(AddRecordActivity.getStartIntent(context, null), "12.50", false)::isFinishing);
        waitFor(AccountFragmentTest.record(AddRecordActivity.getStartIntent(context, null), "300", true)::isFinishing);
        waitSyncIdle();
        java.util.List<Object> synced = new java.util.ArrayList<>();
        io.reactivex.disposables.Disposable d = JZApp.getEBus().toUIObserverable()
                .filter(e -> e instanceof com.lormevio.accounting.busEvents.SyncOkEvent).subscribe(synced::add);
        SyncService.startCheckAndSync(context, true, uid);
        waitFor(() -> !synced.isEmpty());
        d.dispose();

        // 设备二：新的数据库，登录同一号码；登录后的同步拉下两笔，明细列表显示它们
        DBHelper deviceOne = DBHelper.getInstance(context);
        java.io.File dbFile = new java.io.File(deviceOne.getWritableDatabase().getPath());
        deviceOne.close();
        assertTrue(android.database.sqlite.SQLiteDatabase.deleteDatabase(dbFile));
        loginThroughScreen(new Intent(context, LoginActivity.class), "13900000011", "two-pwd");
        waitFor(() -> {
            try {
                return DBHelper.getInstance(context).getUserChargeDao().countOf() == 2;
            } catch (java.sql.SQLException e) {
                throw new AssertionError(e);
            }
        });
        waitSyncIdle();
        assertNotNull(JZApp.getCurrentUser().getBooksType());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView list = main.findViewById(R.id.account_list);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void profileSignatureAndAvatarAreSaved() throws Exception {
        registerAccount(backend, "13900000010", "profile-pwd", "profile-user");
        loginThroughScreen(new Intent(context, LoginActivity.class), "13900000010", "profile-pwd");

        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        type(center, R.id.real_name, "小鱼");
        type(center, R.id.self_signature, "每天记一笔");
        center.findViewById(R.id.self_signature_upload).performClick();
        waitFor(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
        center.findViewById(R.id.save_user_info).performClick();
        waitFor(center::isFinishing);
        User saved = DBHelper.getInstance(context).getUserDao().queryForId("profile-user");
        assertEquals("小鱼", saved.getRealName());
        assertEquals("每天记一笔", saved.getUserSignature());

        // 从相册选的图片（这里没有裁剪应用，复制的图直接上传）
        java.io.File image = new java.io.File(context.getExternalCacheDir(), "avatar.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(image)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        long size = image.length();
        UserCenterActivity avatar = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        avatar.findViewById(R.id.user_image).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.from_album).performClick();
        Intent pick = nextStarted(avatar);
        java.util.ArrayList<String> picked = new java.util.ArrayList<>();
        picked.add(image.getAbsolutePath());
        shadowOf(avatar).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selector_results", picked));
        waitFor(avatar::isFinishing);
        String icon = DBHelper.getInstance(context).getUserDao().queryForId("profile-user").getIcon();
        assertNotNull(icon);
        okhttp3.Response served = JZApp.getOkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(com.lormevio.accounting.utils.Utility.fillImgUrl(icon)).build()).execute();
        assertEquals("image/jpeg", served.header("Content-Type"));
        assertEquals(size, served.body().bytes().length);
        // 上传的是复制的图：相册里的原图还在
        assertTrue(image.exists());
    }

    @Test
    public void avatarThatFailsToLoadIsHandledByTheScreen() throws Exception {
        JZApp.getCurrentUser().setIcon("user/no-such-icon.jpg");
        Robolectric.buildActivity(UserCenterActivity.class).setup();
        waitFor(() -> avatarLoadError() != null);
        // 下载失败由页面接住（留着默认头像），不是落到 RxJava 的全局处理
        assertNotEquals("JZApp", avatarLoadError().tag);
    }

    private static ShadowLog.LogItem avatarLoadError() {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            for (Throwable t = item.throwable; t != null; t = t.getCause()) {
                if (t instanceof com.squareup.picasso.Downloader.ResponseException) {
                    return item;
                }
            }
        }
        return null;
    }

    @Test
    public void profileSaveThatFailsTellsTheUser() throws Exception {
        DBHelper.getInstance(context).getUserDao().executeRaw(
                "create trigger disk_full before update on bk_user begin select raise(abort, 'disk full'); end");
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        type(center, R.id.real_name, "小鱼");
        center.findViewById(R.id.save_user_info).performClick();
        waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(center.isFinishing());
    }

    @Test
    public void birthdayConfirmationShowsTheDatePickedLast() throws Exception {
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        for (int day = 2; day <= 3; day++) {
            center.findViewById(R.id.tv_birthday).performClick();
            android.app.Dialog picker = ShadowDialog.getLatestDialog();
            ((android.widget.DatePicker) picker.findViewById(R.id.date_picker)).updateDate(1990, 0, day);
            picker.findViewById(R.id.tv_ok).performClick();
            center.findViewById(R.id.save_user_info).performClick();
            android.app.Dialog confirm = ShadowDialog.getLatestDialog();
            String message = ((android.widget.TextView) confirm.findViewById(R.id.jz_alert_message)).getText().toString();
            assertTrue(message, message.contains("1990年1月" + day + "日"));
            confirm.findViewById(R.id.jz_alert_positive).performClick();
        }
    }
}
