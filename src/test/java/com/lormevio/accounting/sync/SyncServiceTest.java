package com.lormevio.accounting.sync;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.busEvents.SyncFailedEvent;
import com.lormevio.accounting.busEvents.SyncOkEvent;
import com.lormevio.accounting.busEvents.SyncStartEvent;
import com.lormevio.accounting.busEvents.UserUpdateEvent;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.db.MemberCharge;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.net.BackendStandIn;
import com.lormevio.accounting.net.NetRes;
import com.lormevio.accounting.net.data.LoginResultObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** 云同步：一台设备上记的账，另一台设备（新的数据库）登录同一账号同步后拉到。 */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final APIServiceManager services = APIServiceManager.getInstance();
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStandIn();
        // 等应用启动时在数据库线程上生成游客用户（带默认数据）
        Completable.complete().subscribeOn(JZApp.workerScheduler()).blockingAwait();
    }

    @After
    public void tearDown() {
        backend.close();
        DBHelper.getInstance(context).close();
    }

    /** 登录并保存后端返回的用户，作为当前用户 */
    private User login(String mobile, String localUserId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("mobileNo", mobile);
        params.put("pwd", "pw");
        params.put("cuserid", localUserId);
        NetRes<LoginResultObject> res = JZApp.getJzNetApi().mobileLogin(params).blockingGet();
        assertTrue(res.getDesc(), res.isResOk());
        User user = res.getResult().getUser();
        assertTrue(services.getSyncRecordService().updateOldUserMsg(context, user, res.getResult(), false)
                .subscribeOn(JZApp.workerScheduler()).blockingGet());
        JZApp.setCurrentUser(user);
        return user;
    }

    /** 同步当前用户，等到 SyncOkEvent 或 SyncFailedEvent */
    private Object syncAndWait() throws InterruptedException {
        List<Object> events = new ArrayList<>();
        Disposable d = JZApp.getEBus().toUIObserverable()
                .filter(e -> e instanceof SyncOkEvent || e instanceof SyncFailedEvent)
                .subscribe(events::add);
        SyncService.startCheckAndSync(context, true, JZApp.getCurrentUserId());
        for (int i = 0; i < 300 && events.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        d.dispose();
        assertEquals(1, events.size());
        return events.get(0);
    }

    private static void assertSyncOk(Object event) {
        if (event instanceof SyncFailedEvent) {
            throw new AssertionError("sync failed: " + ((SyncFailedEvent) event).message);
        }
        assertTrue(event instanceof SyncOkEvent);
    }

    /** 注册 mobile，本机的游客用户登录，返回用户 id */
    private String registerAndLoginGuest(String mobile) throws Exception {
        assertTrue(JZApp.getJzNetApi().requestYMZ(mobile, "13", "0", 0L, "sign", null).blockingGet().isResOk());
        HashMap<String, String> register = new HashMap<>();
        register.put("cmobileno", mobile);
        register.put("yzm", backend.verifyCode(mobile));
        register.put("pwd", "pw");
        assertTrue(JZApp.getJzNetApi().mobileRegister(register).blockingGet().isResOk());
        String guestId = JZApp.getCurrentUserId();
        assertEquals(guestId, login(mobile, guestId).getUserId());
        return guestId;
    }

    @Test
    public void chargeAddedOnOneDeviceIsPulledBySecondDevice() throws Exception {
        String mobile = "13900000001";
        // 设备一：游客用户登录后记一笔账并同步
        String uid = registerAndLoginGuest(mobile);
        FundAccount cash = services.getFundAccountService().getFundAccountById(context, uid, uid + "-1").blockingGet().get();
        Member me = services.getMemberService().getMemberById(context, uid + "-0").blockingGet().get();
        UserCharge charge = new UserCharge("sync-charge-1", uid, uid, "1001", cash.getFundId());
        charge.setFundAccount(cash);
        charge.setMoney(18.5);
        charge.setMemo("午饭");
        charge.setDate(new Date());
        ArrayList<MemberCharge> members = new ArrayList<>();
        members.add(new MemberCharge(charge, me, 18.5));
        charge.setMemberCharges(members);
        // 和页面一样在数据库线程上记账
        assertTrue(services.getUserChargeService().addOrModifyChargeRecord(context, charge, false)
                .subscribeOn(JZApp.workerScheduler()).blockingGet() > 0);
        assertSyncOk(syncAndWait());
        long pushedVersion = services.getSyncRecordService().getLastVersionL(context, uid);
        assertTrue(pushedVersion > 0);

        // 设备二：新的数据库，登录同一账号后同步
        DBHelper deviceOne = DBHelper.getInstance(context);
        File dbFile = new File(deviceOne.getWritableDatabase().getPath());
        deviceOne.close();
        assertTrue(SQLiteDatabase.deleteDatabase(dbFile));
        assertEquals(uid, login(mobile, "another-device-user").getUserId());
        assertEquals(0, DBHelper.getInstance(context).getUserChargeDao().countOf());
        assertSyncOk(syncAndWait());

        UserCharge pulled = services.getUserChargeService().getChargeRecordById(context, "sync-charge-1").blockingGet().get();
        assertEquals(18.5, pulled.getMoney(), 0.001);
        assertEquals("午饭", pulled.getMemo());
        assertEquals(cash.getFundId(), pulled.getFundAccount().getFundId());
        assertEquals("现金", services.getFundAccountService().getFundAccountById(context, uid, uid + "-1")
                .blockingGet().get().getAccountName());
        assertTrue(services.getSyncRecordService().getLastVersionL(context, uid) > pushedVersion);
    }

    @Test
    public void logoutSyncsThenSwitchesToNewGuest() throws Exception {
        String uid = registerAndLoginGuest("13900000002");
        List<Object> events = new ArrayList<>();
        Disposable d = JZApp.getEBus().toUIObserverable().subscribe(events::add);
        SyncService.doLogout(context);
        for (int i = 0; i < 300 && events.stream().noneMatch(e -> e instanceof UserUpdateEvent); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        d.dispose();
        assertTrue(events.get(0) instanceof SyncStartEvent);
        assertTrue(events.get(1) instanceof SyncOkEvent);
        User guest = ((UserUpdateEvent) events.get(2)).user;
        assertNotEquals(uid, guest.getUserId());
        assertFalse(guest.isUserRegistered());
        assertEquals(guest.getUserId(), JZApp.getCurrentUserId());
        assertTrue(services.getFundAccountService().getFundAccountById(context, guest.getUserId(), guest.getUserId() + "-1")
                .blockingGet().isPresent());
    }

    @Test
    public void syncRefusedByBackendReachesCallerAsFailedEvent() throws Exception {
        User stranger = new User("not-on-server");
        stranger.setRegisterState(1);
        services.getUserService().updateUser(context, stranger).blockingGet();
        JZApp.setCurrentUser(stranger);
        SyncFailedEvent failed = (SyncFailedEvent) syncAndWait();
        assertEquals("用户未登录", failed.message);
        assertEquals(0, services.getSyncRecordService().getLastVersionL(context, "not-on-server"));
    }
}
