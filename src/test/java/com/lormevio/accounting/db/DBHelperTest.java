package com.lormevio.accounting.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lormevio.accounting.db.ormlite.JZDao;
import com.lormevio.accounting.db.ormlite.JZFastQuery;
import com.lormevio.accounting.db.ormlite.JZFastUpdate;
import com.lormevio.accounting.db.ormlite.JZWhere;
import com.lormevio.accounting.jz.JZApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

import io.reactivex.Completable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 数据库：打开时建好所有表，实体经 DAO 存取，旧版本库升级时补表补列并迁移数据。 */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void waitForAppStart() {
        // JZApp 启动时在数据库线程上打开数据库、生成当前用户，等它做完
        Completable.complete().subscribeOn(JZApp.workerScheduler()).blockingAwait();
    }

    @After
    public void closeDatabase() {
        DBHelper.getInstance(context).close();
    }

    @Test
    public void databaseOpensWithEveryTable() throws Exception {
        DBHelper helper = DBHelper.getInstance(context);
        for (Class<?> table : DBHelper.TABLES) {
            assertTrue(table.getSimpleName(), helper.getRawDao(table).isTableExists());
        }
    }

    @Test
    public void chargeRoundTripThroughDaos() throws Exception {
        DBHelper helper = DBHelper.getInstance(context);
        JZDao<FundAccount, String> fundDao = helper.getFundAccountDao();
        fundDao.createOrUpdate(new FundAccount("1", "现金", null, "ft_cash", "color_ft_cash", null, null, "#fc7a60"));
        FundAccount cash = new FundAccount("u1-1", "我的现金", "", "ft_cash", "color_ft_cash", new FundAccount("1"), "u1", "#fc7a60", 1);
        cash.setUpdateTime(new Date(1000));
        fundDao.create(cash);

        UserCharge charge = new UserCharge("c1", "u1", "u1", "1001", "u1-1");
        charge.setMoney(12.5);
        charge.setDate(new Date());
        helper.getUserChargeDao().create(charge);

        // 外键自动加载：流水的账户带出名称和父账户
        UserCharge read = helper.getUserChargeDao().queryForId("c1");
        assertEquals(12.5, read.getMoney(), 0);
        assertEquals("我的现金", read.getFundAccount().getAccountName());
        assertEquals("1", read.getFundAccount().getParent().getFundId());

        // 删除流水的预编译语句：按 ARG 占位逐条绑定
        JZFastUpdate<UserCharge, String> update = helper.getUserChargeDao().fastUpdate();
        update.updateColumnValue("operatortype", 2).updateColumnValue("iversion", 7L);
        update.where().eq("ichargeid", JZWhere.ARG);
        assertEquals(1, update.bindArgs("c1").update());
        JZFastQuery<UserCharge, String> query = helper.getUserChargeDao().fastQuery();
        query.where().eq("ichargeid", JZWhere.ARG);
        assertEquals(2, query.bindArgs("c1").queryForFirst().getOperationType());
        assertNull(query.bindArgs("c2").queryForFirst());

        // 同步合并：只取写入时间比较
        JZDao<FundAccount.Raw, String> rawDao = helper.getRawDao(FundAccount.Raw.class);
        JZFastQuery<FundAccount.Raw, String> timeQuery = rawDao.fastQuery().selectColumns("cwritedate").where().eq("cfundid", JZWhere.ARG).build();
        assertEquals("1970-01-01", timeQuery.bindArgs("u1-1").queryForFirst().updateTime.substring(0, 10));
        List<FundAccount.Raw> rows = rawDao.queryBuilder().where().eq("cuserid", "u1").query();
        assertEquals("1", rows.get(0).parent);
    }

    private void addCharges(DBHelper helper, double... moneys) throws Exception {
        for (int i = 0; i < moneys.length; i++) {
            UserCharge charge = new UserCharge("c" + (i + 1), "u1", "u1", "1001", "u1-1");
            charge.setMoney(moneys[i]);
            charge.setDate(new Date());
            helper.getUserChargeDao().create(charge);
        }
    }

    @Test
    public void fastQueryTakesOrderAndLimit() throws Exception {
        DBHelper helper = DBHelper.getInstance(context);
        addCharges(helper, 5, 30, 12);
        JZFastQuery<UserCharge, String> query = helper.getUserChargeDao().fastQuery();
        query.where().eq("cuserid", JZWhere.ARG);
        query.orderBy("imoney", false).limit(1L);
        assertEquals("c2", query.bindArgs("u1").queryForFirst().getChargeId());
    }

    @Test
    public void fastUpdateBindsSetArgsWithoutWhere() throws Exception {
        DBHelper helper = DBHelper.getInstance(context);
        addCharges(helper, 5);
        JZFastUpdate<UserCharge, String> update = helper.getUserChargeDao().fastUpdate();
        update.updateColumnValue("cmemo", JZWhere.ARG);
        assertEquals(1, update.bindArgs("午饭").update());
        assertEquals("午饭", helper.getUserChargeDao().queryForId("c1").getMemo());
    }

    @Test
    public void forceIgnoreForeignAutoRefreshLeavesOnlyIds() throws Exception {
        DBHelper helper = DBHelper.getInstance(context);
        helper.getFundAccountDao().create(new FundAccount("a", "银行卡", null, null, null, null, "u1", null));
        TransferCycle cycle = new TransferCycle();
        cycle.setCycleId("t1");
        cycle.setUserId("u1");
        cycle.setOutAccount(new FundAccount("a"));
        cycle.setInAccount(new FundAccount("a"));
        helper.getTransferCycleDao().create(cycle);

        assertEquals("银行卡", helper.getTransferCycleDao().queryBuilder().query().get(0).getOutAccount().getAccountName());
        TransferCycle shell = helper.getTransferCycleDao().queryBuilder().forceIgnoreForeignAutoRefresh().query().get(0);
        assertEquals("a", shell.getOutAccount().getFundId());
        assertNull(shell.getOutAccount().getAccountName());
    }

    @Test
    public void upgradeAddsMissingTablesAndColumns() throws Exception {
        // 换成旧版本的库：只有 bk_member 的两列，流水没有记账时刻
        DBHelper.getInstance(context).close();
        context.deleteDatabase(DBHelper.DATABASE_NAME);
        SQLiteOpenHelper old = new SQLiteOpenHelper(context, DBHelper.DATABASE_NAME, null, DBHelper.DATABASE_VERSION - 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE bk_member (cmemberid VARCHAR PRIMARY KEY, cname VARCHAR)");
                db.execSQL("INSERT INTO bk_member VALUES ('m1', '我')");
                db.execSQL("CREATE TABLE bk_user_charge (ichargeid VARCHAR PRIMARY KEY, cuserid VARCHAR NOT NULL, ibillid VARCHAR NOT NULL, ifunsid VARCHAR NOT NULL, cwritedate VARCHAR)");
                db.execSQL("INSERT INTO bk_user_charge VALUES ('c1', 'u1', '1001', 'u1-1', '2020-05-06 07:08:09.000')");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        old.getWritableDatabase();
        old.close();

        DBHelper helper = DBHelper.getInstance(context);
        Member member = helper.getMemberDao().queryForId("m1");
        assertEquals("我", member.getName());
        member.setOrder(3);
        helper.getMemberDao().update(member);
        assertEquals(3, helper.getMemberDao().queryForId("m1").getOrder());
        assertTrue(helper.getWishDao().isTableExists());
        // 第 10 步：记账时刻取自写入时间
        assertEquals("07:08", helper.getUserChargeDao().queryForId("c1").getDetailTime());
        Cursor cursor = helper.getReadableDatabase().rawQuery("PRAGMA user_version", null);
        cursor.moveToFirst();
        assertEquals(DBHelper.DATABASE_VERSION, cursor.getInt(0));
        cursor.close();
    }
}
