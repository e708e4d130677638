package com.lormevio.accounting.net;

import android.content.Context;

import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.net.data.LoginResultObject;
import com.lormevio.accounting.net.data.RegisterDoneData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** 手机号注册、登录：经 JZApp.getJzNetApi() 请求后端替身 stubs/backend。 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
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

    /** 发验证码、注册、登录，返回登录结果；本机当前用户的 id 随登录请求发给后端 */
    static NetRes<LoginResultObject> registerAndLogin(BackendStandIn backend, String mobile, String pwd, String localUserId)
            throws Exception {
        JZNetApi api = JZApp.getJzNetApi();
        assertTrue(api.requestYMZ(mobile, "13", "0", System.currentTimeMillis(), "sign", null).blockingGet().isResOk());
        HashMap<String, String> register = new HashMap<>();
        register.put("cmobileno", mobile);
        register.put("yzm", backend.verifyCode(mobile));
        register.put("pwd", pwd);
        NetRes<RegisterDoneData> registered = api.mobileRegister(register).blockingGet();
        assertTrue(registered.getDesc(), registered.isResOk());
        return login(mobile, pwd, localUserId);
    }

    static NetRes<LoginResultObject> login(String mobile, String pwd, String localUserId) {
        Map<String, String> params = new HashMap<>();
        params.put("mobileNo", mobile);
        params.put("pwd", pwd);
        params.put("cuserid", localUserId);
        return JZApp.getJzNetApi().mobileLogin(params).blockingGet();
    }

    @Test
    public void mobileLoginStoresUserAndToken() throws Exception {
        String localUserId = JZApp.getCurrentUserId();
        NetRes<LoginResultObject> res = registerAndLogin(backend, "13800000001", "pw1", localUserId);
        assertTrue(res.getDesc(), res.isResOk());
        LoginResultObject result = res.getResult();
        assertNotNull(result.getAccessToken());
        assertNotNull(result.getAppId());
        // 第一次登录的账号用本机的用户 id
        User loginUser = result.getUser();
        assertEquals(localUserId, loginUser.getUserId());

        assertTrue(APIServiceManager.getInstance().getSyncRecordService()
                .updateOldUserMsg(context, loginUser, result, false).subscribeOn(JZApp.workerScheduler()).blockingGet());
        User stored = DBHelper.getInstance(context).getUserDao().queryForId(localUserId);
        assertEquals("13800000001", stored.getMobileNo());
        assertTrue(stored.isUserRegistered());

        // 每次登录发新的令牌
        assertNotEquals(result.getAccessToken(), login("13800000001", "pw1", localUserId).getResult().getAccessToken());
    }

    @Test
    public void wrongPasswordReachesCallerAsError() throws Exception {
        assertTrue(registerAndLogin(backend, "13800000002", "right", "u-2").isResOk());
        NetRes<LoginResultObject> res = login("13800000002", "wrong", "u-2");
        assertFalse(res.isResOk());
        assertEquals(0, res.getCode());
        assertEquals("密码错误", res.getDesc());

        HashMap<String, String> again = new HashMap<>();
        again.put("cmobileno", "13800000002");
        again.put("yzm", "000000");
        again.put("pwd", "x");
        assertEquals("该手机号已注册", JZApp.getJzNetApi().mobileRegister(again).blockingGet().getDesc());
    }
}
