package com.lormevio.accounting.apiService;

import android.content.Context;

import com.lormevio.accounting.db.BillType;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.db.MemberCharge;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserBill;
import com.lormevio.accounting.db.UserBillType;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.net.data.LoginResultObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** 本地服务的规则：重名、软删除、同步版本、图片引用计数。 */
@RunWith(RobolectricTestRunner.class)
public class LocalServiceRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final APIServiceManager services = APIServiceManager.getInstance();
    private DBHelper db;
    private User user;

    @Before
    public void setUp() {
        user = JZApp.getCurrentUser();
        db = DBHelper.getInstance(context);
    }

    @After
    public void tearDown() {
        db.close();
    }

    private long count(String sql, String... args) throws Exception {
        return db.getUserChargeDao().queryRawValue(sql, args);
    }

    private UserCharge addCharge(String id, String fundSuffix, double money) throws Exception {
        String uid = user.getUserId();
        FundAccount fund = db.getFundAccountDao().queryForId(uid + fundSuffix);
        UserCharge charge = new UserCharge(id, uid, uid, "1001", fund.getFundId());
        charge.setFundAccount(fund);
        charge.setMoney(money);
        charge.setDate(new Date());
        ArrayList<MemberCharge> members = new ArrayList<>();
        members.add(new MemberCharge(charge, db.getMemberDao().queryForId(uid + "-0"), money));
        charge.setMemberCharges(members);
        services.getUserChargeService().addOrModifyChargeRecord(context, charge, false).blockingGet();
        return charge;
    }

    @Test
    public void deletingAccountSoftDeletesItsCharges() throws Exception {
        String uid = user.getUserId();
        addCharge("c-1", "-7", 12);
        FundAccount wechat = db.getFundAccountDao().queryForId(uid + "-7");
        assertTrue(services.getFundAccountService().checkFundAccountHasData(context, uid, wechat.getFundId()).blockingGet());

        assertTrue(services.getFundAccountService().deleteFundAccount(context, wechat).blockingGet() > 0);
        assertEquals(2, count("select operatortype from bk_fund_info where cfundid = ?", wechat.getFundId()));
        assertEquals(2, count("select operatortype from bk_user_charge where ichargeid = 'c-1'"));
        assertEquals(2, count("select operatortype from bk_member_charge where ichargeid = 'c-1'"));
        assertEquals(1, count("select count(*) from bk_recycle where cid = ?", wechat.getFundId()));
        assertFalse(services.getFundAccountService().checkFundAccountHasData(context, uid, wechat.getFundId()).blockingGet());
    }

    @Test
    public void sameNamesAreRefused() throws Exception {
        String uid = user.getUserId();
        try {
            services.getMemberService().addMember(context, new Member("m-x", "我", 0, uid, "#fc7a60", null, 0, 0)).blockingGet();
            fail("same-name member added");
        } catch (RuntimeException expected) {
            assertEquals(3, count("select count(*) from bk_member where cuserid = ?", uid));
        }
        UserBillType bill = new UserBillType();
        bill.setBillId("custom-bill-1");
        bill.setUserId(uid);
        bill.setBooksId(uid);
        bill.setName("餐饮");
        bill.setType(1);
        assertEquals(-1, (int) services.getUserBillTypeService().addOrModifyUserBillType(context, bill, null, 0).blockingGet());
        bill.setName("夜宵");
        assertEquals(1, (int) services.getUserBillTypeService().addOrModifyUserBillType(context, bill, null, 0).blockingGet());
    }

    @Test
    public void categoriesAreSortedUnderParents() throws Exception {
        String uid = user.getUserId();
        assertTrue(services.getParentCategoryService().autoClassifyCategory(context, uid).blockingGet() > 0);

        // 日常账本的“零食”归到“餐饮”父类别下，收入的“红包”归到“其它”
        assertEquals(1, count("select count(*) from bk_bill_relation br join bk_parent_category pc on pc.categoryid = br.categoryid"
                + " where br.cbooksid = ? and br.cbillid = '1002' and pc.cname = '餐饮'", uid));
        assertEquals(1, count("select count(*) from bk_bill_relation br join bk_parent_category pc on pc.categoryid = br.categoryid"
                + " where br.cbooksid = ? and br.cbillid = '2004' and pc.cname = '其它'", uid));
        // 都已归类
        assertEquals(-1, (int) services.getParentCategoryService().autoClassifyCategory(context, uid).blockingGet());
    }

    @Test
    public void writesAfterSyncCarryNextVersion() throws Exception {
        String uid = user.getUserId();
        assertEquals(0, services.getSyncRecordService().getLastVersionL(context, uid));
        db.getUserDao().executeRaw("insert into bk_sync (cuserid, iversion, time) values (?, 7, '2026-12-01 08:00:00')", uid);
        assertEquals(7, services.getSyncRecordService().getLastVersionL(context, uid));
        assertEquals(1796112000000L, services.getSyncRecordService().getLastSyncSucTimeL(context, uid));

        addCharge("c-2", "-1", 3);
        assertEquals(8, count("select iversion from bk_user_charge where ichargeid = 'c-2'"));
        assertEquals(1, services.getUserChargeService().getSyncUserCharge(context, uid, 7).size());
        assertEquals(0, services.getUserChargeService().getSyncUserCharge(context, uid, 8).size());
    }

    @Test
    public void imageIsKeptWhileReferenced() throws Exception {
        ImageUploadService images = services.getImageUploadService();
        assertEquals("img1", images.addImageToUpload(context, "/sdcard/a.jpg", "img1", true, 0).blockingGet());
        images.addImageToUpload(context, "/sdcard/a.jpg", "img1", true, 0).blockingGet();
        assertEquals(2, count("select refcount from bk_image_upload where imageid = 'img1'"));

        images.decreaseRefCount(context, "img1.webp").blockingGet();
        assertEquals(1, count("select refcount from bk_image_upload where imageid = 'img1'"));
        images.decreaseRefCount(context, "img1").blockingGet();
        assertEquals(0, count("select count(*) from bk_image_upload where imageid = 'img1'"));
    }

    @Test
    public void loginMovesOldBillsToBillTypes() throws Exception {
        // 旧版本留下的账单项：只有被流水用到的才转成用户类别
        db.getUserBillDao().create(new UserBill(new BillType("1001"), "u-login", "u-login", 1, new Date(), 1, 0, 3));
        db.getUserBillDao().create(new UserBill(new BillType("1002"), "u-login", "u-login", 1, new Date(), 1, 0, 4));
        UserCharge charge = new UserCharge("c-login", "u-login", "u-login", "1001", "u-login-1");
        charge.setDate(new Date());
        db.getUserChargeDao().create(charge);

        assertTrue(services.getSyncRecordService().updateOldUserMsg(context, new User("u-login"), new LoginResultObject(), false).blockingGet());
        assertTrue(db.getUserDao().queryForId("u-login").isUserRegistered());
        assertEquals(1, count("select count(*) from bk_user_bill_type where cuserid = 'u-login' and cbillid = '1001' and cbooksid = 'u-login'"));
        assertEquals(0, count("select count(*) from bk_user_bill_type where cuserid = 'u-login' and cbillid = '1002'"));
    }

    @Test
    public void oldDatabaseUpgradeGivesUsersNewAccounts() throws Exception {
        // 版本 5 的库里的老用户（那时还没有借出款、欠款父账户、借贷利息类别和提醒）：升级补上账户、提醒和 UserExtra
        db.getUserDao().create(new User("u-old"));
        db.getFundAccountDao().executeRaw("delete from bk_fund_info where cfundid in ('10', '11', '12')");
        db.getBillTypeDao().executeRaw("delete from bk_bill_type where id in ('5', '6')");
        db.getRemindDao().executeRaw("delete from bk_user_remind");
        db.getWritableDatabase().setVersion(5);
        db.close();
        db = DBHelper.getInstance(context);

        assertEquals("10", db.getFundAccountDao().queryForId("u-old-5").getParent().getFundId());
        assertEquals(1, count("select count(*) from bk_user_remind where cremindid = 'u-old-0'"));
        assertEquals(1, count("select count(*) from bk_user_extra where cuserid = 'u-old'"));
        assertEquals(DBHelper.DATABASE_VERSION, db.getWritableDatabase().getVersion());
    }
}
